package contracts;

import java.util.List;

import app.base.BaseView;
import com.kg.v1.card.CardDataItemForMain;
import tv.yixia.component.third.net.model.NetException;

/** A list of the user's marks under review, page by page, as its presenter loads it. */
public interface UserCheckContract extends BaseView {

    void onCheckListSuccess(List<CardDataItemForMain> marks);

    void onCheckListFailure(NetException exception);
}
