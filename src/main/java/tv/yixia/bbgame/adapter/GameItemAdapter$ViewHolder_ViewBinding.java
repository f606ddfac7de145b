/*
 * Attaches the cover, title and red-dot views of one game grid cell to a
 * GameItemAdapter.ViewHolder, and nulls them on unbind. The holder's constructor calls
 * ButterKnife.bind, which finds this class by name, so the cell's views are ready before the
 * adapter binds data.
 */
package tv.yixia.bbgame.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import tv.yixia.bbgame.R;

public class GameItemAdapter$ViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public GameItemAdapter$ViewHolder_ViewBinding(GameItemAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each view is required. A missing id or wrong class throws with the quoted field name.
        target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.id_cover_imageView, "field 'mCoverImageView'", ImageView.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
        target.mRedDotImageView = Utils.findRequiredViewAsType(source, R.id.id_reddot_imageView, "field 'mRedDotImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GameItemAdapter.ViewHolder target = this.target;
        // target is nulled before the fields are reset, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCoverImageView = null;
        target.mTitleTextView = null;
        target.mRedDotImageView = null;
    }

    public GameItemAdapter.ViewHolder target;
}
