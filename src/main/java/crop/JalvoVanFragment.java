package crop;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Barrier;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.callback.OverlayViewChangeListener;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TapeView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import video.yixia.tv.bbfeedplayer.R;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000b\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\u0007\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0010\u0018\u00002\u00020\u00012\u00020\u0002:\u0001/B\u0005¢\u0006\u0002\u0010\u0003J\b\u0010\u0013\u001a\u00020\u0014H\u0002J\b\u0010\u0015\u001a\u00020\u0014H\u0002J\u0012\u0010\u0016\u001a\u00020\u00142\b\u0010\u0017\u001a\u0004\u0018\u00010\u0018H\u0016J\u0010\u0010\u0019\u001a\u00020\u00142\u0006\u0010\u001a\u001a\u00020\u001bH\u0016J&\u0010\u001c\u001a\u0004\u0018\u00010\u001b2\u0006\u0010\u001d\u001a\u00020\u001e2\b\u0010\u001f\u001a\u0004\u0018\u00010 2\b\u0010\u0017\u001a\u0004\u0018\u00010\u0018H\u0016J\u001a\u0010!\u001a\u00020\u00142\u0006\u0010\u001a\u001a\u00020\u001b2\b\u0010\u0017\u001a\u0004\u0018\u00010\u0018H\u0016J\b\u0010\"\u001a\u00020\u0014H\u0002J\u0010\u0010#\u001a\u00020\u00142\u0006\u0010$\u001a\u00020\u0012H\u0002J\u0018\u0010%\u001a\u00020\u00142\u0006\u0010&\u001a\u00020\u00122\u0006\u0010'\u001a\u00020\u0012H\u0002J\u000e\u0010(\u001a\u00020\u00142\u0006\u0010)\u001a\u00020\u0005J\u000e\u0010*\u001a\u00020\u00142\u0006\u0010+\u001a\u00020\u0007J\u001a\u0010,\u001a\u00020\u00142\b\u0010-\u001a\u0004\u0018\u00010\u000b2\b\u0010.\u001a\u0004\u0018\u00010\u000bR\u0010\u0010\u0004\u001a\u0004\u0018\u00010\u0005X\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\b\u001a\u00020\tX\u0082.¢\u0006\u0002\n\u0000R\u0010\u0010\n\u001a\u0004\u0018\u00010\u000bX\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\f\u001a\u0004\u0018\u00010\u000bX\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\r\u001a\u00020\u000eX\u0082.¢\u0006\u0002\n\u0000R\u000e\u0010\u000f\u001a\u00020\u0010X\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\u0011\u001a\u00020\u0012X\u0082\u000e¢\u0006\u0002\n\u0000¨\u00060"}, d2 = {"Lcom/kg/v1/index/dot/image/edit/JalvoVanFragment;", "Landroid/support/v4/app/Fragment;", "Landroid/view/View$OnClickListener;", "()V", "mCallback", "Lcom/kg/v1/index/dot/image/edit/JalvoVanFragment$Callback;", "mCompressFormat", "Landroid/graphics/Bitmap$CompressFormat;", "mCropImageView", "Lcom/yalantis/ucrop/view/GestureCropImageView;", "mInputUri", "Landroid/net/Uri;", "mOutputUri", "mOverlayView", "Lcom/yalantis/ucrop/view/OverlayView;", "mResetParams", "", "mRotateDegrees", "", "cropAndSaveTask", "", "initializeView", "onActivityCreated", "savedInstanceState", "Landroid/os/Bundle;", "onClick", "view", "Landroid/view/View;", "onCreateView", "inflater", "Landroid/view/LayoutInflater;", "container", "Landroid/view/ViewGroup;", "onViewCreated", "resetDefaultValues", "rotateByAngle", "angle", "setAspectRatio", "ratioX", "ratioY", "setCallback", "callBack", "setCompressFormat", "compressFormat", "updateBitmapTask", "inputUri", "outputUri", "Callback", "bbZalrezo_release"}, k = 1, mv = {1, 1, 16})
public final class JalvoVanFragment extends Fragment implements View.OnClickListener {
    private Callback mCallback;
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
    private GestureCropImageView mCropImageView;
    private Uri mInputUri;
    private OverlayView mOverlayView;
    private boolean mResetParams = true;
    private Uri mOutputUri;
    private float mRotateDegrees;
    private HashMap _$_findViewCache;

    public interface Callback {
        void onCropReset();

        void onCrop(int xPos, int yPos, int imageWidth, int imageHeight, float angle);

        void onBitmapClear(@Nullable Bitmap bitmap);
    }

    private final void cropAndSaveTask() {
        if (this.mResetParams) {
            // Nothing was changed since the last reset, so no cropped bitmap is produced
            Callback callback = this.mCallback;
            if (callback != null) {
                callback.onBitmapClear(null);
            }
        } else {
            GestureCropImageView gestureCropImageView = this.mCropImageView;
            if (gestureCropImageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCropImageView");
            }
            gestureCropImageView.cropAndSaveImage(this.mCompressFormat, 100, new BitmapCropCallback() {
                @Override
                public void onBitmapCropped(@NonNull Uri resultUri, int xPos, int yPos, int imageWidth, int imageHeight) {
                    Intrinsics.checkNotNullParameter(resultUri, "resultUri");
                    Callback callback = mCallback;
                    if (callback != null) {
                        GestureCropImageView cropImageView = mCropImageView;
                        if (cropImageView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mCropImageView");
                        }
                        callback.onCrop(xPos, yPos, imageWidth, imageHeight, cropImageView.getCurrentAngle());
                    }
                }

                @Override
                public void onCropFailure(@NonNull Throwable t) {
                    Intrinsics.checkNotNullParameter(t, "t");
                    t.printStackTrace();
                }
            });
        }
    }

    private final void initializeView() {
        ((TextView) _$_findCachedViewById(R.id.id_image_crop_reset_textview)).setOnClickListener(this);
        ((ImageView) _$_findCachedViewById(R.id.id_image_crop_done_imageview)).setOnClickListener(this);
        ((TextView) _$_findCachedViewById(R.id.id_image_crop_size_free_textview)).setOnClickListener(this);
        ((TextView) _$_findCachedViewById(R.id.id_image_crop_size_9_16_textview)).setOnClickListener(this);
        ((TextView) _$_findCachedViewById(R.id.id_image_crop_size_3_4_textview)).setOnClickListener(this);
        ((TextView) _$_findCachedViewById(R.id.id_image_crop_size_1_1_textview)).setOnClickListener(this);
        ((TextView) _$_findCachedViewById(R.id.id_image_crop_size_4_3_textview)).setOnClickListener(this);
        ((TextView) _$_findCachedViewById(R.id.id_image_crop_size_16_9_textview)).setOnClickListener(this);
        ((TapeView) _$_findCachedViewById(R.id.id_image_crop_rule_view)).setOnValueChangeListener(new TapeView.a_2() {
            @Override
            public final void a(float value) {
                if (mRotateDegrees != value) {
                    rotateByAngle(value);
                    mRotateDegrees = value;
                    mResetParams = false;
                }
            }
        });
        Barrier barrier = (Barrier) _$_findCachedViewById(R.id.id_image_crop_size_barrier_view);
        Intrinsics.checkNotNullExpressionValue(barrier, "id_image_crop_size_barrier_view");
        barrier.setReferencedIds(new int[]{R.id.id_image_crop_size_free_textview, R.id.id_image_crop_size_9_16_textview, R.id.id_image_crop_size_3_4_textview, R.id.id_image_crop_size_1_1_textview, R.id.id_image_crop_size_4_3_textview, R.id.id_image_crop_size_16_9_textview});
    }

    private final void resetDefaultValues() {
        this.mResetParams = true;
        TapeView tapeView = (TapeView) _$_findCachedViewById(R.id.id_image_crop_rule_view);
        Intrinsics.checkNotNullExpressionValue(tapeView, "id_image_crop_rule_view");
        tapeView.setScaleValue(0.0f);
        rotateByAngle(0.0f);
        setAspectRatio(0.0f, 0.0f);
        this.mResetParams = true;
        Callback callback = this.mCallback;
        if (callback != null) {
            callback.onCropReset();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        updateBitmapTask(this.mInputUri, this.mOutputUri);
    }

    @Override
    public void onClick(@NonNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        int id = view.getId();
        if (id != R.id.id_image_crop_size_free_textview) {
            if (id != R.id.id_image_crop_size_9_16_textview) {
                if (id != R.id.id_image_crop_size_3_4_textview) {
                    if (id != R.id.id_image_crop_size_1_1_textview) {
                        if (id != R.id.id_image_crop_size_4_3_textview) {
                            if (id != R.id.id_image_crop_size_16_9_textview) {
                                if (id == R.id.id_image_crop_reset_textview) {
                                    resetDefaultValues();
                                    return;
                                } else if (id == R.id.id_image_crop_done_imageview) {
                                    cropAndSaveTask();
                                    return;
                                } else {
                                    return;
                                }
                            }
                            setAspectRatio(16.0f, 9.0f);
                            return;
                        }
                        setAspectRatio(4.0f, 3.0f);
                        return;
                    }
                    setAspectRatio(1.0f, 1.0f);
                    return;
                }
                setAspectRatio(3.0f, 4.0f);
                return;
            }
            setAspectRatio(9.0f, 16.0f);
            return;
        }
        setAspectRatio(0.0f, 0.0f);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.bb_dot_image_crop_layout, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        initializeView();
        UCropView uCropView = (UCropView) _$_findCachedViewById(R.id.id_image_crop_imageView);
        Intrinsics.checkNotNullExpressionValue(uCropView, "id_image_crop_imageView");
        GestureCropImageView cropImageView = uCropView.getCropImageView();
        Intrinsics.checkNotNullExpressionValue(cropImageView, "id_image_crop_imageView.cropImageView");
        this.mCropImageView = cropImageView;
        if (cropImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCropImageView");
        }
        cropImageView.setRotateEnabled(false);
        GestureCropImageView gestureCropImageView = this.mCropImageView;
        if (gestureCropImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCropImageView");
        }
        gestureCropImageView.setScaleEnabled(false);
        UCropView uCropView2 = (UCropView) _$_findCachedViewById(R.id.id_image_crop_imageView);
        Intrinsics.checkNotNullExpressionValue(uCropView2, "id_image_crop_imageView");
        OverlayView overlayView = uCropView2.getOverlayView();
        Intrinsics.checkNotNullExpressionValue(overlayView, "id_image_crop_imageView.overlayView");
        this.mOverlayView = overlayView;
        if (overlayView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOverlayView");
        }
        overlayView.setFreestyleCropMode(1);
        OverlayView overlayView2 = this.mOverlayView;
        if (overlayView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOverlayView");
        }
        overlayView2.setOverlayViewChangeListener(new OverlayViewChangeListener() {
            @Override
            public final void onCropRectUpdated(RectF cropRect) {
                mResetParams = false;
                GestureCropImageView cropView = mCropImageView;
                if (cropView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mCropImageView");
                }
                cropView.setCropRect(cropRect);
            }
        });
    }

    private final void rotateByAngle(float f) {
        GestureCropImageView gestureCropImageView = this.mCropImageView;
        if (gestureCropImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCropImageView");
        }
        TransformImageView transformImageView = this.mCropImageView;
        if (transformImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCropImageView");
        }
        // Rotate by the rounded difference between the target and the current angle
        gestureCropImageView.postRotate((float) Math.rint((double) (f - transformImageView.getCurrentAngle())));
        gestureCropImageView = this.mCropImageView;
        if (gestureCropImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCropImageView");
        }
        gestureCropImageView.setImageToWrapCropBounds();
    }

    public final void setCallback(@NonNull Callback callBack) {
        Intrinsics.checkNotNullParameter(callBack, "callBack");
        this.mCallback = callBack;
    }

    public final void setCompressFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        Intrinsics.checkNotNullParameter(compressFormat, "compressFormat");
        this.mCompressFormat = compressFormat;
    }

    public final void updateBitmapTask(@Nullable Uri uri, @Nullable Uri uri2) {
        this.mInputUri = uri;
        this.mOutputUri = uri2;
        if (uri != null && uri2 != null && isAdded()) {
            TransformImageView transformImageView = this.mCropImageView;
            if (transformImageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCropImageView");
            }
            Uri uri3 = this.mInputUri;
            if (uri3 == null) {
                Intrinsics.throwNpe();
            }
            transformImageView.setImageUri(uri3, this.mOutputUri);
        }
    }

    private final void setAspectRatio(float f, float f2) {
        f = (f == 0.0f || f == 0.0f) ? 0.0f : f / f2;
        this.mResetParams = false;
        GestureCropImageView gestureCropImageView = this.mCropImageView;
        if (gestureCropImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCropImageView");
        }
        gestureCropImageView.setTargetAspectRatio(f);
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}
