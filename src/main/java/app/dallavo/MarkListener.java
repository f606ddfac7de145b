/*
 * Callback that receives a BbMediaMark through onMarkChanged.
 */
package app.dallavo;

import com.mirovex.v3.model.media.BbMediaMark;

public interface MarkListener {

    void onMarkChanged(BbMediaMark mark);
}
