package play;

import android.view.View;

import app.audio.mark.PageHost;

/**
 * A page that holds the comment panel of the videos it plays: the fragment manager and the
 * container id the panel is put into (PageHost), and the view it covers.
 */
public interface CommentContainerHost extends PageHost {

    View getView();
}
