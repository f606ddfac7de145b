/*
 * Shows a comment's image attachments as a horizontal strip of thumbnails and opens a full-screen
 * photo list when one is tapped. The view first reads its squareable attribute, then installs a
 * horizontal LinearLayoutManager, a spacing decoration and an AtlasAdapter that copies that flag.
 * Callers pass a media item and a comment to bindComment. The adapter works out thumbnail size
 * bounds from the screen size and the number of attachments, clamps each attachment's own size
 * into those bounds, and loads its cover with a listener that shows or hides the photo and the GIF
 * badge. The adapter holds the view only through a weak reference and returns early once the view
 * is gone.
 */
package com.kg.v1.comment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.comment.CommentAnnex;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.news.photo.PhotoDetailActivity;

import app.image4.ImageOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.Transformation;

import screen.ScreenSize;

import app.statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.StringUtils;

import x1.a0_2;
import x1.n_2;

/**
 * 评论下面的图集（左右滑动的）
 */
public class CommentAtlasRecyclerView extends RecyclerView {

    /**
     * 是否是正方形平铺的
     */
    public boolean squareable;

    /**
     * Created in initView from the value squareable has at that moment, so later writes to
     * squareable do not change thumbnail sizing.
     */
    public AtlasAdapter adapter;

    public OnCommentImageItemClickListener clickListener;

    public CommentAtlasRecyclerView(Context context) {
        this(context, null);
    }

    public CommentAtlasRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentAtlasRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes must be read before initView, because the adapter copies squareable into a
        // final field when it is constructed.
        readAttributes(attrs, defStyle);

        initView();
    }

    private void readAttributes(@Nullable AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.CommentAtlasRecyclerView, defStyle, 0);

        // Defaults to false, which gives the non-square sizing rules in AtlasAdapter.bind.
        squareable = a.getBoolean(R.styleable.CommentAtlasRecyclerView_squareable, false);

        a.recycle();
    }

    private void initView() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new AtlasItemDecoration());
        this.adapter = new AtlasAdapter(this, squareable);
        setAdapter(adapter);
    }

    public void setOnCommentImageItemClickListener(OnCommentImageItemClickListener l) {
        clickListener = l;
    }

    public void bindComment(BbMediaItem item, AbsCommentBean bean) {
        adapter.bind(item, bean);
    }

    public interface OnCommentImageItemClickListener {

        void onItemClick(View view);

        void onItemPositionClick(View view, int position);

    }

    /**
     * Adds horizontal spacing between thumbnails and a bottom gap under each one, all taken from
     * the margin_3 dimension.
     */
    public class AtlasItemDecoration extends ItemDecoration {

        public int margin;

        public AtlasItemDecoration() {
            this.margin = (int) getResources().getDimension(R.dimen.margin_3);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // With margin 12px, the first item gets right 6 and bottom 12, middle items get left 6
            // and right 6, and the last item gets left 6 and right 12. A single item matches
            // position 0 and only gets the first-item offsets.
            int position = parent.getChildPosition(view);
            if (position == 0) {
                outRect.set(0, 0, margin / 2, margin);
            } else if (position == state.getItemCount() - 1) {
                outRect.set(margin / 2, 0, margin, margin);
            } else {
                outRect.set(margin / 2, 0, margin / 2, margin);
            }
        }

    }

    public static class AtlasAdapter extends RecyclerView.Adapter<ImageViewHolder>
            implements OnClickListener {

        /**
         * Weak, so the adapter does not keep the view alive; bind, onClick and onBindViewHolder
         * all return early once it has been collected.
         */
        public WeakReference<CommentAtlasRecyclerView> viewRef;

        public BbMediaItem mediaItem;

        public AbsCommentBean commentBean;

        public List<CommentAnnex> annexes;

        /**
         * Fixed at construction; it selects the three-per-row square sizing in bind.
         */
        public final boolean squareableFlag;

        /**
         * Size bounds set in bind and applied per item in onBindViewHolder as min(max, max(actual,
         * min)).
         */
        public int minWidth, minHeight;

        public int maxWidth, maxHeight;

        public AtlasAdapter(CommentAtlasRecyclerView view, boolean squareable) {
            this.viewRef = new WeakReference<>(view);
            squareableFlag = squareable;
        }

        /**
         * Stores the item and comment every time, but recomputes the size bounds and reloads the
         * list only when the attachment list differs from the one already shown.
         */
        public void bind(BbMediaItem mediaItem, AbsCommentBean commentBean) {
            CommentAtlasRecyclerView view = viewRef.get();
            if (view == null || view.getContext() == null) {
                return;
            }

            this.mediaItem = mediaItem;
            this.commentBean = commentBean;
            List<CommentAnnex> allItems = commentBean == null ? null : commentBean.getCommentAnnexes();
            // An unchanged list skips notifyDataSetChanged, so rebinding the same comment does not
            // reload images.
            if (!CommentAnnex.isSame(allItems, annexes)) {
                if (squareableFlag) {
                    // Three thumbnails fit across the screen after 15dp padding on each side and
                    // two 3dp gaps. Assuming 15dp is 45px and 3dp is 9px on a 1080px screen, this
                    // gives (1080 - 90 - 18) / 3 = 324px.
                    int singleSize = (ScreenSize.getWidth() - UIUtils.dp2px(view.getContext(), 15) * 2
                            - UIUtils.dp2px(view.getContext(), 3) * 2) / 3;
                    maxWidth = maxHeight = minWidth = minHeight = singleSize;
                } else if (CollectionUtil.size(allItems) > 1) {
                    int singleSize = (ScreenSize.getWidth() - UIUtils.dp2px(view.getContext(), 15) * 2
                            - UIUtils.dp2px(view.getContext(), 3) * 2) / 4;
                    maxWidth = maxHeight = minWidth = minHeight = singleSize;
                } else {
                    // A lone attachment keeps its aspect within bounds. With a 1080x1920 screen,
                    // heights run from 324 to 576 and widths from 324 to 486.
                    maxHeight = ScreenSize.getHeight() * 30 / 100;
                    minHeight = minWidth = (ScreenSize.getWidth() - UIUtils.dp2px(view.getContext(), 15) * 2
                            - UIUtils.dp2px(view.getContext(), 3) * 2) / 3;
                    maxWidth = ScreenSize.getWidth() * 45 / 100;
                }

                annexes = allItems;
                notifyDataSetChanged();
            }

            // Visibility is updated on every call, so a null comment or an empty attachment list
            // hides the strip.
            view.setVisibility(CollectionUtil.empty(allItems) ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return annexes != null ? annexes.size() : 0;
        }

        @Override
        public void onClick(View v) {
            CommentAtlasRecyclerView view = viewRef.get();
            if (view == null || view.getContext() == null) {
                return;
            }
            if (commentBean == null || mediaItem == null) {
                return;
            }

            // Copies the comment's statistic source onto the media item, falling back to -1 when
            // it does not parse as an int.
            mediaItem.setStatisticFromSource(StringUtils.toInt(commentBean.getStatisticFromSource(), -1));
            // The tag is the adapter position, written in onBindViewHolder.
            int position = (Integer) v.getTag();
            int index = position;
            List<CommentAnnex> all = commentBean.getCommentAnnexes();
            // collectCoverUrls drops entries with empty covers, so the clicked position is shifted
            // down by each such entry before it. Example: covers [a, "", c] and a tap on position
            // 2 give index 1, which is c in the list [a, c].
            for (int i = 0; all != null && i < position && i < all.size(); i++) {
                if (TextUtils.isEmpty(all.get(i).getCoverUrl())) {
                    index--;
                }
            }
            PhotoDetailActivity.startPhotoListDetail(view.getContext(), mediaItem,
                    collectCoverUrls(), index);

            StatisticsReporter.getInstance().reportCommentAnnexClick(mediaItem, commentBean);
        }

        /**
         * Builds the list the photo viewer pages through, keeping the attachment order and
         * skipping empty cover URLs.
         */
        private List<String> collectCoverUrls() {
            List<String> images = new ArrayList<>();
            if (commentBean != null) {
                for (CommentAnnex a : commentBean.getCommentAnnexes()) {
                    if (TextUtils.isEmpty(a.getCoverUrl())) {
                        continue;
                    }

                    images.add(a.getCoverUrl());
                }
            }

            return images;
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageViewHolder holder = new ImageViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.bb_comment_image_item, parent, false));
            // One adapter instance handles clicks for every thumbnail and tells them apart by the
            // position tag.
            ImageViewHolder.getPhotoView(holder).setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull final ImageViewHolder holder, int position) {
            CommentAtlasRecyclerView view = viewRef.get();
            if (view == null || view.getContext() == null) {
                return;
            }

            final CommentAnnex annex = annexes.get(position);
            final String coverUrl = annex.getCoverUrl();

            // Example with the single-attachment bounds above: an annex of 1000x200 gives width
            // min(486, max(1000, 324)) = 486 and height min(576, max(200, 324)) = 324.
            final int resizeWidth = Math.min(maxWidth, Math.max(annex.getWidth(), minWidth));
            final int resizeHeight = Math.min(maxHeight, Math.max(annex.getHeight(), minHeight));
            ViewGroup.LayoutParams lp = ImageViewHolder.getPhotoView(holder).getLayoutParams();
            lp.width = resizeWidth;
            lp.height = resizeHeight;
            ImageViewHolder.getPhotoView(holder).requestLayout();

            // The image request uses the same clamped width and height as the layout. Both
            // listener callbacks return false, so the library also runs its default failure or
            // result handling for the photo view.
            gv.b_2.c(view.getContext())
                    .a(coverUrl)
                    .e((ImageOptions.getPlaceholder()))
                    .a(resizeWidth, resizeHeight)
                    .a(DiskCacheStrategy.RESOURCE)
                    .b(new Transformation[]{new n_2(), new a0_2(UIUtils.dp2px(view.getContext(), 2))})
                    .b(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(
                                @Nullable GlideException e,
                                Object model,
                                Target<Drawable> target,
                                boolean isFirstResource) {
                            // On failure the thumbnail and its GIF badge are both hidden, which
                            // leaves a collapsed item in the strip.
                            ImageViewHolder.getPhotoView(holder).setVisibility(View.GONE);
                            ImageViewHolder.getGifSymbolView(holder).setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(
                                Drawable resource,
                                Object model,
                                Target<Drawable> target,
                                DataSource dataSource,
                                boolean isFirstResource) {
                            // The drawable is set here and made visible, which also restores a
                            // view that an earlier failed load in this recycled holder had hidden.
                            ImageViewHolder.getPhotoView(holder).setImageDrawable(resource);
                            ImageViewHolder.getPhotoView(holder).setVisibility(View.VISIBLE);
                            // The badge shows only when the cover URL's file extension is gif,
                            // compared without regard to case.
                            ImageViewHolder.getGifSymbolView(holder).setVisibility(
                                    !TextUtils.isEmpty(coverUrl) && "gif".equalsIgnoreCase(FileUtils.getFileExtension(coverUrl)) ?
                                            View.VISIBLE : View.GONE);
                            return false;
                        }
                    })
                    .a(ImageViewHolder.getPhotoView(holder));
            // Rewritten on every bind, so a recycled holder reports its current position to
            // onClick.
            ImageViewHolder.getPhotoView(holder).setTag(position);
        }

    }

    /**
     * Caches the photo and GIF badge views so each bind avoids findViewById; the static getters
     * are how the adapter and its listener reach them.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView photoView;

        public TextView gifSymbolView;

        public static ImageView getPhotoView(ImageViewHolder holder) {
            return holder.photoView;
        }

        public static TextView getGifSymbolView(ImageViewHolder holder) {
            return holder.gifSymbolView;
        }

        public ImageViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
            gifSymbolView = itemView.findViewById(R.id.tv_gif_symbol);
        }

    }

}
