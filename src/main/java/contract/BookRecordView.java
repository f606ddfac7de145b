package contract;

import java.util.List;

import tv.yixia.bb.readerkit.mvp.bean.BookBriefBean;

/**
 * The reading-history screen (BookRecordPresenter): a page of records with the next page's cursor,
 * the result of a delete (1 done, 0 failed), or a failed load.
 */
public interface BookRecordView {

    void onRecordsLoaded(List<BookBriefBean> dataList, String cursor);

    void onEditDone(int status);

    void onError(Throwable throwable);
}
