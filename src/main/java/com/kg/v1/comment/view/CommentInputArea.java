/*
 * A vertical comment input panel that combines a text field with a horizontal strip of attached
 * images. After inflation it finds the child views, sets the hint and installs a length filter
 * chosen by a remote switch. `setImages`, `removeImage` and `clearInput` change `selectedImages`
 * and, when they act, refresh the adapter and call `animateImageArea`. That method animates the
 * panel height, switches the strip's visibility and notifies the listener. Thumbnail and delete
 * taps reach an `OnPhotoActionListener` with the attachment found through the position stored in
 * each view's tag.
 */
package com.kg.v1.comment.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import annotation.NonNull;

import app.AppContext;

import com.mirovex.v3.model.comment.CommentAnnex;

import prefs.AppConfig;

import effect.CropTransformation;
import effect.RoundCornerTransformation;

import imagecache.ImageOptions;

import imageloader.ImageLoaderFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import util.KeyboardUtils2;

import org.solvetra.qskinloader.SkinManager;

import app.toast.PromptHolder;

import danmu.CommentStatTracker;

import com.bumptech.glide.load.Transformation;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

public class CommentInputArea extends LinearLayout {

    public EditText inputEdit;
    public OnPhotoActionListener itemClickListener;
    public PhotoAdapter photoAdapter;
    public RecyclerView photoListView;
    public View splitLineView;
    /**
     * Backing list read directly by `PhotoAdapter`. `setImages` replaces it with a new copy, so a
     * list obtained earlier from `getSelectedImages` stops tracking the panel after that call.
     */
    public List<CommentAnnex> selectedImages = new ArrayList<>();
    public static final int MAX_COMMENT_LENGTH = 12;
    public static final InputFilter[] EMPTY_FILTERS = new InputFilter[0];
    /**
     * Single-element filter array that caps the text at `MAX_COMMENT_LENGTH` characters. It is
     * applied only while `CommentStatTracker` reports the length limit as enabled.
     */
    public InputFilter.LengthFilter[] lengthFilters = new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(MAX_COMMENT_LENGTH) {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left after the replaced range is removed from the current text. Example: the
            // field holds 10 characters and 5 are pasted with no selection, so keep = 12 - (10 -
            // 0) = 2, and only the first 2 pasted characters are inserted.
            int keep = MAX_COMMENT_LENGTH - (dest.length() - (dend - dstart));
            // No room at all: the user is prompted with the limit, and the empty result rejects
            // the whole insertion.
            if (keep <= 0) {
                PromptHolder.getInstance().showPrompt(getContext(),String.format("弹幕不能超过%d个字", MAX_COMMENT_LENGTH));
                return "";
            } else if (keep >= end - start) {
                // Returning null tells the framework to accept the source unchanged.
                return null; // keep original
            } else {
                // `keep` becomes an absolute end index into `source`, because the insertion may
                // not start at 0.
                keep += start;
                // If the cut would land right after a high surrogate, it is moved back one
                // character so a surrogate pair is never split. If that leaves nothing, the
                // insertion is rejected.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
    }};

    public CommentInputArea(Context context) {
        this(context, null);
    }

    public CommentInputArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentInputArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Child views exist only from here on, so every other method that touches `inputEdit`,
     * `photoListView` or `photoAdapter` depends on inflation having finished. The text helpers
     * null-check `inputEdit` for that reason.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        photoListView = (RecyclerView) findViewById(R.id.comment_photo_input_listview);
        splitLineView = findViewById(R.id.comment_input_split_line_view);
        inputEdit = (EditText) findViewById(R.id.common_dialog_inputEt);
        // The hint comes from remote config, with the `kg_write_comment` string resource as the
        // fallback when the key is absent.
        inputEdit.setHint(AppConfig.getInstance().getString("comment_input_box_guide_description", getContext().getResources().getString(R.string.kg_write_comment)));
        photoListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        photoAdapter = new PhotoAdapter(getContext());
        photoListView.setAdapter(photoAdapter);
        // The filter choice is made once here. If the switch changes later, `refreshFilters` must
        // be called to apply it.
        inputEdit.setFilters(CommentStatTracker.INSTANCE.isLengthLimitEnabled() ? lengthFilters : EMPTY_FILTERS);

    }

    public void setHint(String hint) {
        if (inputEdit != null) {
            inputEdit.setHint(hint);
        }
    }

    public void setText(String text) {
        if (inputEdit != null) {
            inputEdit.setText(text);
        }
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        if (inputEdit != null) {
            inputEdit.addTextChangedListener(textWatcher);
        }
    }

    public void removeTextWatcher(TextWatcher textWatcher) {
        if (inputEdit != null) {
            inputEdit.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * Reapplies the filter choice. If the current text is longer than the limit, it prompts the
     * user and reassigns the text to itself, so it runs through any installed filter again. With
     * the length filter, the text is cut to the first 12 characters and the cursor is placed after
     * them.
     */
    public void refreshFilters() {
        if (inputEdit != null) {
            inputEdit.setFilters(CommentStatTracker.INSTANCE.isLengthLimitEnabled() ? lengthFilters : EMPTY_FILTERS);
            if (inputEdit.getText().length() > MAX_COMMENT_LENGTH) {
                PromptHolder.getInstance().showPrompt(getContext(),String.format("弹幕不能超过%d个字", MAX_COMMENT_LENGTH));
                inputEdit.setText(inputEdit.getText());
                inputEdit.setSelection(MAX_COMMENT_LENGTH);
            }
        }
    }

    public void hideKeyboard() {
        KeyboardUtils2.hideKeyboard(inputEdit);
    }

    public String getText() {
        // Returns an empty string when called before inflation.
        return inputEdit != null ? inputEdit.getText().toString() : "";
    }

    public void moveCursorToEnd() {
        if (inputEdit != null) {
            inputEdit.setSelection(inputEdit.getText().toString().length());
        }
    }

    /**
     * Does nothing when `CommentAnnex.isSame` reports no change, which avoids an unneeded height
     * animation. Otherwise it stores a copy, so later changes to the caller's list do not affect
     * the adapter.
     */
    public void setImages(List<CommentAnnex> images) {
        if (!CommentAnnex.isSame(images, selectedImages)) {
            selectedImages = new ArrayList<>(images);
            photoAdapter.notifyDataSetChanged();
            animateImageArea();
        }
    }

    /**
     * Refreshes and animates even if `image` was not in the list.
     */
    public void removeImage(CommentAnnex image) {
        selectedImages.remove(image);
        photoAdapter.notifyDataSetChanged();
        animateImageArea();
    }

    public void clearInput() {
        if (inputEdit != null) {
            inputEdit.setText("");
        }

        // Skipped when there are no images, so clearing text alone does not run the height
        // animation.
        if (!CollectionUtil.empty(selectedImages)) {
            selectedImages.clear();
            photoAdapter.notifyDataSetChanged();
            animateImageArea();
        }
    }

    public List<CommentAnnex> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Reads the outer `selectedImages` on every call, so every change to that list must be
     * followed by a notify call to keep rows in step.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        public WeakReference<Context> contextRef;
        public LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            contextRef = new WeakReference<Context>(context);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_comment_photo_input_item, parent, false);
            SkinManager.getInstance().applySkin(view, true);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            // Binding is skipped once the weakly held context has been collected.
            if (contextRef.get() != null) {
                CommentAnnex commentAnnex = selectedImages.get(position);
                String imagePath = commentAnnex.getLocalFilePath();
                // Loads the attachment's local file as a bitmap with a placeholder, then applies a
                // crop and a 2dp rounded-corner transformation before placing it in the row's
                // image view.
                ImageLoaderFactory.with(AppContext.getContext()).asBitmap().load(imagePath).diskCacheStrategy(ImageOptions.DEFAULT_CACHE).placeholder(R.drawable.albums_item_placeholder_color_dmodel).transform(new Transformation[]{new CropTransformation(), new RoundCornerTransformation(UIUtils.dp2px(getContext(), 2))})
                        .into(holder.getImageView(holder));
                // The adapter position is stored in both tags so the click handlers in
                // `ImageViewHolder` can map a tapped view back to its entry in `selectedImages`.
                holder.getImageView(holder).setTag(position);
                holder.getDeleteButton(holder).setTag(position);
            }
        }

        @Override
        public int getItemCount() {
            return selectedImages == null ? 0 : selectedImages.size();
        }
    }

    /**
     * Click listeners are attached once per holder. They read the position from the view tag at
     * click time, so recycled holders report the row they currently show.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View deleteButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_photo);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && imageView != null && !CollectionUtil.empty(selectedImages)) {
                        // Casts the tag set in `onBindViewHolder` back to an index into
                        // `selectedImages`.
                        itemClickListener.onImageClick(imageView, selectedImages.get((Integer) imageView.getTag()));
                    }
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && deleteButton != null) {
                        itemClickListener.onImageDelete(deleteButton, selectedImages.get((Integer) deleteButton.getTag()));
                    }
                }
            });
        }

        public ImageView getImageView(ImageViewHolder holder) {
            return holder.imageView;
        }

        public View getDeleteButton(ImageViewHolder holder) {
            return holder.deleteButton;
        }
    }

    public void setOnItemClickLitener(OnPhotoActionListener listener) {
        itemClickListener = listener;
    }

    /**
     * Animates between the measured height and a target of measured height plus 71dp when any
     * image is present, or minus 58dp when none are. Example: measured 200px at density 2 with
     * images gives a target of 200 + 142 = 342px. The offsets only shape the animation, because at
     * the end the height returns to `WRAP_CONTENT`.
     */
    public void animateImageArea() {
        int imgCount = selectedImages.size();
        final boolean expand = imgCount > 0;
        int oldHeight = getMeasuredHeight();
        Context context = getContext();
        int newHeight = expand ? oldHeight + UIUtils.dp2px(context, 71) : oldHeight - UIUtils.dp2px(context, 58);
        ValueAnimator animator = ValueAnimator.ofInt(getMeasuredHeight(), newHeight);
        // The height animation and the visibility switch both happen only when the panel sits in a
        // `RelativeLayout`. In any other parent neither happens, though the listener below is
        // still notified.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    params.height = (int) animation.getAnimatedValue();
                    requestLayout();
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility changes only when the animation ends. When expanding, the strip
                    // stays hidden while the space grows. When collapsing, it stays visible while
                    // shrinking.
                    photoListView.setVisibility(expand ? VISIBLE : GONE);
                    splitLineView.setVisibility(expand ? VISIBLE : GONE);
                    params.height = LayoutParams.WRAP_CONTENT;
                    requestLayout();
                }
            });

            animator.setDuration(150);
            animator.start();
        }

        // The listener is told at once, before the 150ms animation finishes.
        if (itemClickListener != null) {
            itemClickListener.onImagesChanged();
        }
    }

    /**
     * Callbacks raised by `PhotoAdapter`'s row clicks and by `animateImageArea` after each change
     * to the image list.
     */
    public interface OnPhotoActionListener {
        void onImageClick(View view, CommentAnnex image);

        void onImageDelete(View view, CommentAnnex image);

        void onImagesChanged();
    }
}
