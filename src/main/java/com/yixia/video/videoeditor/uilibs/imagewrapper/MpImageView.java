/*
 * Puts Fresco-backed image loading behind the ImageWrapper interface. Each load builds an
 * ImageRequest with auto-rotation and hands the view a new controller that is given the current
 * one to reuse, so repeated loads on a recycled view replace the earlier request. URIs whose
 * scheme contains "http" go through that request path; other URIs fall back to SimpleDraweeView.
 * Scale type, placeholder, rounding and the loading drawable change the existing drawee hierarchy,
 * or build one with the loading drawable when none is set yet.
 */
package com.yixia.video.videoeditor.uilibs.imagewrapper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.ui.image.ImageLoadListener;
import com.yixia.ui.image.ImageWrapper;
import com.yixia.ui.image.MpScaleType;

public class MpImageView extends SimpleDraweeView implements ImageWrapper {

    public MpImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public MpImageView(Context context) {
        super(context);
    }

    public MpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MpImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MpImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setImageURI(Uri uri, int type) {
        if (isHttpUri(uri)) {
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setAutoRotateEnabled(true);
            if (isHttpUri(uri) && type == 1) {
                requestBuilder.setProgressiveRenderingEnabled(true);
            }
            PipelineDraweeControllerBuilder mDraweeControllerBuilder = Fresco.newDraweeControllerBuilder();
            mDraweeControllerBuilder.setImageRequest(requestBuilder.build());
            mDraweeControllerBuilder.setOldController(getController());
            setController(mDraweeControllerBuilder.build());
        } else {
            super.setImageURI(uri);
        }
    }

    /**
     * A null string stays a null Uri, so it takes the else branch and is passed as null to the
     * superclass loader. After either branch the loading drawable is installed or replaced.
     */
    public void setImageURI(String uri, int type) {
        Uri uri2 = null;
        if (uri != null) {
            uri2 = Uri.parse(uri);
        }
        if (isHttpUri(uri2)) {
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri2)
                    .setAutoRotateEnabled(true);
            if (isHttpUri(uri2) && type == 1) {
                requestBuilder.setProgressiveRenderingEnabled(true);
            }
            PipelineDraweeControllerBuilder mDraweeControllerBuilder = Fresco.newDraweeControllerBuilder();
            mDraweeControllerBuilder.setImageRequest(requestBuilder.build());
            mDraweeControllerBuilder.setOldController(getController());
            setController(mDraweeControllerBuilder.build());
        } else {
            super.setImageURI(uri);
        }
        showLoadingIndicator();
    }

    /**
     * Rounds the image as a circle with a translucent black border one pixel wide; the zero corner
     * radius has no effect once circle rounding is on.
     */
    public void setRoundBound() {
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(0f);
        roundingParams.setBorder(Color.parseColor("#19000000"), 1f);
        roundingParams.setRoundAsCircle(true);
        getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * 带加载回调的图片加载
     * 
     * @param width
     *            图片宽度
     * @param height
     *            图片高度
     * @param uri
     *            图片连接
     * @param listener
     *            加载回调
     * @param type
     *            1 为渐进式加载，2 只解码为静态图
     */
    @Override
    public void setImageWithCallBack(int width, int height, Uri uri, final ImageLoadListener listener, int type) {
        // Type 1 on an http(s) URI renders progressively and shows the loading drawable only when
        // a synchronous disk-cache check misses, so cached images show no indicator. Type 2 forces
        // a static decode of the first frame only. Any other type just loads normally.
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setAutoRotateEnabled(true);
        if (isHttpUri(uri) && type == 1) {
            requestBuilder.setProgressiveRenderingEnabled(true);
            if (!Fresco.getImagePipeline().isInDiskCacheSync(uri)) {
                showLoadingIndicator();
            }
        }
        if (type == 2) {
            requestBuilder.setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                    .setDecodeAllFrames(false).setForceStaticImage(true).build());
        }
        // Resizing is asked for only when both sizes are positive; for example 0 x 300 decodes at
        // the source size.
        if (width > 0 && height > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }
        final Uri imageUri = uri;
        PipelineDraweeControllerBuilder mDraweeControllerBuilder = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        notifyImageLoaded(id, (ImageInfo) imageInfo, animatable);
                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        super.onSubmit(id, callerContext);
                        if (listener != null) {
                            listener.onLoadStart(MpImageView.this, imageUri);
                        }
                    }

                    public void notifyImageLoaded(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        if (listener != null) {
                            listener.onLoadSuccess(MpImageView.this, imageUri);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (listener != null) {
                            listener.onLoadFailure(MpImageView.this, imageUri);
                        }
                    }
                }).setImageRequest(requestBuilder.build());
        mDraweeControllerBuilder.setOldController(getController());
        setController(mDraweeControllerBuilder.build());
    }

    /**
     * Shows lowUri through the low-res request while uri loads. Type 2 is not handled here, and
     * the loading drawable is always installed after the controller is set, whatever the cache
     * holds.
     */
    public void setImageWithCallBack(int width, int height, Uri lowUri, Uri uri, final ImageLoadListener listener, int type) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setAutoRotateEnabled(true);
        if (isHttpUri(uri) && type == 1) {
            requestBuilder.setProgressiveRenderingEnabled(true);
        }
        if (width > 0 && height > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }
        final Uri imageUri = uri;
        PipelineDraweeControllerBuilder requestController = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        notifyImageLoaded(id, (ImageInfo) imageInfo, animatable);
                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        super.onSubmit(id, callerContext);
                        if (listener != null) {
                            listener.onLoadStart(MpImageView.this, imageUri);
                        }
                    }

                    public void notifyImageLoaded(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        if (listener != null) {
                            listener.onLoadSuccess(MpImageView.this, imageUri);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (listener != null) {
                            listener.onLoadFailure(MpImageView.this, imageUri);
                        }
                    }
                }).setLowResImageRequest(ImageRequest.fromUri(lowUri))
                .setImageRequest(requestBuilder.build());
        requestController.setOldController(getController());
        setController(requestController.build());
        showLoadingIndicator();
    }

    /**
     * Same as the six-argument form with progressive rendering asked for, type 1.
     */
    public void setImageWithCallBack(int width, int height, Uri lowUri, Uri uri, final ImageLoadListener listener) {
        setImageWithCallBack(width, height, lowUri, uri, listener, 1);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // If the mapping or hierarchy update throws, the scale type falls back to the plain
        // ImageView setting, which does not reach the drawee's image.
        try {
            setScaleTypeInner(scaleType);
        } catch (Exception e) {
            super.setScaleType(scaleType);
        }
    }

    /**
     * Only EXTRA_SCALETYPE_FIT_X_START is mapped; any other value, null included, leaves CENTER.
     */
    public void setExtraScaleType(MpScaleType mpScaleType) {
        ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.CENTER;
        if (mpScaleType == MpScaleType.EXTRA_SCALETYPE_FIT_X_START) {
            scaleType = ExtraScaleTypes.FIT_X_START;
        }
        if (hasHierarchy()) {
            getHierarchy().setActualImageScaleType(scaleType);
        } else {
            // A hierarchy built here also gets the loading drawable, as one built by
            // showLoadingIndicator would.
            GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());
            GenericDraweeHierarchy hierarchy = hierarchyBuilder.setProgressBarImage(new ImageLoadingDrawable()).setActualImageScaleType(scaleType).build();
            setHierarchy(hierarchy);
        }
    }

    private void setScaleTypeInner(ImageView.ScaleType scaleType) {
        // Only the seven listed ImageView types are translated; MATRIX or null keep the default
        // CENTER.
        ScalingUtils.ScaleType actualScaleType = ScalingUtils.ScaleType.CENTER;
        if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            actualScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
        } else if (scaleType == ScaleType.CENTER_CROP) {
            actualScaleType = ScalingUtils.ScaleType.CENTER_CROP;
        } else if (scaleType == ScaleType.CENTER) {
            actualScaleType = ScalingUtils.ScaleType.CENTER;
        } else if (scaleType == ScaleType.FIT_CENTER) {
            actualScaleType = ScalingUtils.ScaleType.FIT_CENTER;
        } else if (scaleType == ScaleType.FIT_XY) {
            actualScaleType = ScalingUtils.ScaleType.FIT_XY;
        } else if (scaleType == ScaleType.FIT_START) {
            actualScaleType = ScalingUtils.ScaleType.FIT_START;
        } else if (scaleType == ScaleType.FIT_END) {
            actualScaleType = ScalingUtils.ScaleType.FIT_END;
        }
        if (hasHierarchy()) {
            getHierarchy().setActualImageScaleType(actualScaleType);
        } else {
            GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());
            GenericDraweeHierarchy hierarchy = hierarchyBuilder.setProgressBarImage(new ImageLoadingDrawable()).setActualImageScaleType(actualScaleType).build();
            setHierarchy(hierarchy);
        }
    }

    /**
     * One resource serves as both placeholder and failure image, so a failed load looks like one
     * still waiting.
     */
    public void setPlaceHolderImage(int resId) {
        if (hasHierarchy()) {
            GenericDraweeHierarchy draweeHierarchy = getHierarchy();
            draweeHierarchy.setPlaceholderImage(resId);
            draweeHierarchy.setFailureImage(resId);
        } else {
            GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());
            GenericDraweeHierarchy hierarchy = hierarchyBuilder.setProgressBarImage(new ImageLoadingDrawable())
                    .setPlaceholderImage(resId)
                    .setFailureImage(resId)
                    .build();
            setHierarchy(hierarchy);
        }
        showLoadingIndicator();
    }

    /**
     * 底层为我们创建的有下载进度的控制器，渐进式图片
     * 
     * @param width
     *            图片宽度
     * @param height
     *            图片高度
     * @param uri
     *            图片连接
     * @param listener
     *            加载回调
     */
    public void setImageWithCallBack(int width, int height, Uri uri, ImageLoadListener listener) {
        // Sets the loading drawable up front, then starts a progressive (type 1) load. On a
        // disk-cache miss the delegate installs a second fresh drawable.
        if (hasHierarchy()) {
            GenericDraweeHierarchy draweeHierarchy = getHierarchy();
            ImageLoadingDrawable imageLoadingDrawable = new ImageLoadingDrawable();
            draweeHierarchy.setProgressBarImage(imageLoadingDrawable);
        } else {
            GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());
            ImageLoadingDrawable imageLoadingDrawable = new ImageLoadingDrawable();
            GenericDraweeHierarchy hierarchy = hierarchyBuilder.setProgressBarImage(imageLoadingDrawable).build();
            setHierarchy(hierarchy);
        }
        setImageWithCallBack(width, height, uri, listener, 1);
    }

    @Override
    public void setImageURI(Uri uri) {
        // The one-argument setters default to type 1, so remote images render progressively.
        setImageURI(uri, 1);
    }

    @Override
    public void setImageURI(String uri) {
        setImageURI(uri, 1);
    }

    private boolean isHttpUri(Uri uri) {
        if (uri != null) {
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return false;
            } else {
                return scheme.contains("http");
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only forwards to the superclass; it adds no touch handling.
        return super.onTouchEvent(event);
    }

    private void showLoadingIndicator() {
        // A new ImageLoadingDrawable is created on every call and replaces the one before, so no
        // progress state carries over between loads.
        if (hasHierarchy()) {
            GenericDraweeHierarchy draweeHierarchy = getHierarchy();
            ImageLoadingDrawable imageLoadingDrawable = new ImageLoadingDrawable();
            draweeHierarchy.setProgressBarImage(imageLoadingDrawable);
        } else {
            GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());
            ImageLoadingDrawable imageLoadingDrawable = new ImageLoadingDrawable();
            GenericDraweeHierarchy hierarchy = hierarchyBuilder.setProgressBarImage(imageLoadingDrawable).build();
            setHierarchy(hierarchy);
        }
    }

}
