package cache;

import java.util.List;

import app.base.BaseView;
import tv.yixia.bbgame.model.PayRecord;

/**
 * The pay record page (CoinsRecordTask): a page of the coin log, the max_id to ask the next page
 * with, and whether it was the last.
 */
public interface CoinsView extends BaseView {

    void showRecords(List<PayRecord> records, int maxId, boolean isEnd);
}
