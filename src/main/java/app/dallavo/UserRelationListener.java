/*
 * Callback for user relation updates: an operation result, or a BbMediaRelation changed or removed
 * for a user that may be null.
 */
package app.dallavo;

import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.ICommonUser;

import annotation.Nullable;

import video.yixia.tv.lab.extra.CommonBaseOp;

public interface UserRelationListener {

    void onOpResult(CommonBaseOp commonBaseOp);
    void onRelationChanged(@Nullable ICommonUser commonUser, BbMediaRelation bbMediaRelation);
    void onRelationRemoved(@Nullable ICommonUser commonUser, BbMediaRelation bbMediaRelation);
}
