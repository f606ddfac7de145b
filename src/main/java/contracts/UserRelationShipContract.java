package contracts;

import java.util.List;

import app.base.BaseView;
import com.kg.v1.card.CardDataItemForMain;
import tv.yixia.component.third.net.model.NetException;

/**
 * A user home's video lists as their presenter loads them page by page: own videos (and drafts),
 * upvoted ("ding") videos, liked videos and the home list.
 */
public interface UserRelationShipContract extends BaseView {

    /** isDraft: the list holds the user's drafts / failed uploads */
    void onUserOwnVideoSuccess(List<CardDataItemForMain> videos, boolean isDraft);

    void onUserOwnVideoFailure(NetException exception);

    void onUserDingVideoSuccess(List<CardDataItemForMain> videos);

    void onUserDingVideoFailure(NetException exception);

    void onUserLikeVideoSuccess(List<CardDataItemForMain> videos);

    void onUserLikeVideoFailure(NetException exception);

    void onUserDraftVideoFailure(NetException exception);

    void onUserHomeVideoSuccess(List<CardDataItemForMain> videos);

    void onUserHomeVideoFailure(NetException exception);
}
