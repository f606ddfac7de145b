/*
 * Wires the four view fields of PetSelectAdapter.ViewHolder to children of one row view, and
 * clears them again on unbind. The constructor looks up each child by its layout id and casts it
 * to the field's type. unbind drops the holder reference, then nulls the same fields, so it can
 * run only once.
 */
package tv.yixia.bbgame.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class PetSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  public PetSelectAdapter.ViewHolder target;

  @UiThread
  public PetSelectAdapter$ViewHolder_ViewBinding(PetSelectAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view has another type, so the row layout must contain all four ids.
    target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.id_cover_imageView, "field 'mCoverImageView'", ImageView.class);
    target.mPetNameTextView = Utils.findRequiredViewAsType(source, R.id.id_pet_name_textView, "field 'mPetNameTextView'", TextView.class);
    target.mLevelTextView = Utils.findRequiredViewAsType(source, R.id.id_level_textView, "field 'mLevelTextView'", TextView.class);
    target.mAddPropImageView = Utils.findRequiredViewAsType(source, R.id.id_add_props_imageView, "field 'mAddPropImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PetSelectAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverImageView = null;
    target.mPetNameTextView = null;
    target.mLevelTextView = null;
    target.mAddPropImageView = null;
  }
}
