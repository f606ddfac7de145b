/*
 * Listener that receives a uid string with a list of BbMediaMark items.
 */
package app.dot;

import app.base.BaseView;

import com.mirovex.v3.model.media.BbMediaMark;

import java.util.List;

public interface MarkListListener extends BaseView {
    void onMarksLoaded(String uid, List<BbMediaMark> list);
}
