package com.kg.v1.index.dot.image.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kg.v1.view.AttributeSeekBar;

import java.util.HashMap;

import kotlin.jvm.JvmOverloads;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Metadata;

import app.crop.ImageEditor;

import annotation.NotNull;
import annotation.Nullable;

import video.yixia.tv.bbfeedplayer.R;

@Metadata(bv = {1, 0, 3}, d1 = {"\0V\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\n\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0002\b\r\n\u0002\u0010\u0007\n\0\u0018\u00002\u00020\u00012\u00020\u00022\u00020\u0003B%\b\u0007\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\n\b\u0002\u0010\u0006\u001a\u0004\u0018\u00010\u0007\u0012\b\b\u0002\u0010\b\u001a\u00020\t\u00a2\u0006\u0002\u0010\nJ\u0006\u0010$\u001a\u00020%J\u0006\u0010&\u001a\u00020%J\b\u0010'\u001a\u00020%H\u0002J\u000e\u0010(\u001a\u00020%2\u0006\u0010)\u001a\u00020 J\b\u0010*\u001a\u00020%H\u0002J\b\u0010+\u001a\u00020%H\u0002J\b\u0010,\u001a\u00020%H\u0002J\u0006\u0010-\u001a\u00020\u001cJ\u0010\u0010.\u001a\u00020%2\u0006\u0010/\u001a\u00020\u001eH\u0016J\u0018\u00100\u001a\u00020%2\u0006\u00101\u001a\u00020\t2\u0006\u00102\u001a\u000203H\u0016R\u001a\u0010\u000b\u001a\u00020\tX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR\u001a\u0010\u0010\u001a\u00020\tX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0011\u0010\r\"\u0004\b\u0012\u0010\u000fR\u0010\u0010\u0013\u001a\u0004\u0018\u00010\u0014X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001c\u0010\u0015\u001a\u0004\u0018\u00010\u0016X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0017\u0010\u0018\"\u0004\b\u0019\u0010\u001aR\u000e\u0010\u001b\u001a\u00020\u001cX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u001d\u001a\u0004\u0018\u00010\u001eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u001f\u001a\u00020 X\u0082.\u00a2\u0006\u0002\n\0R\u001a\u0010!\u001a\u00020\tX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\"\u0010\r\"\u0004\b#\u0010\u000f\u00a8\u00064"}, d2 = {"Lcom/kg/v1/index/dot/image/edit/DotToolsEditView;",
        "Landroid/widget/LinearLayout;", "Landroid/view/View$OnClickListener;",
        "Lcom/kg/v1/view/AttributeSeekBar$OnValueChangedListener;", "context", "Landroid/content/Context;",
        "attributeSet", "Landroid/util/AttributeSet;", "defStyle", "",
        "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "brightNum", "getBrightNum", "()I", "setBrightNum",
        "(I)V", "contrastNum", "getContrastNum", "setContrastNum", "mBitmap", "Landroid/graphics/Bitmap;", "mListener",
        "Lcom/kg/v1/index/dot/image/edit/DotToolsView$OnBitmapTransformer;", "getMListener",
        "()Lcom/kg/v1/index/dot/image/edit/DotToolsView$OnBitmapTransformer;", "setMListener",
        "(Lcom/kg/v1/index/dot/image/edit/DotToolsView$OnBitmapTransformer;)V", "mResetParams", "", "mSelectView",
        "Landroid/view/View;", "mToolsHelper", "Lcom/kg/v1/index/dot/image/edit/DotToolsHelper;", "saturationNum",
        "getSaturationNum", "setSaturationNum", "changeToolsAdjustTask", "", "changeToolsAlphaTask",
        "changeToolsViewTask", "init", "helper", "initToolsViewTask", "initializeView", "oldValue", "onBackPressed",
        "onClick", "view", "onProgressChanged", "action", "value", "", "bbZalrezo_release"}, k = 1, mv = {1, 1, 16})
public final class DotToolsEditView extends LinearLayout implements View.OnClickListener, AttributeSeekBar.OnValueChangedListener {
    public HashMap _$_findViewCache;
    public int brightNum;
    public int contrastNum;
    public Bitmap mBitmap;
    @Nullable
    public DotToolsView.OnBitmapTransformer mListener;
    public boolean mResetParams;
    public View mSelectView;
    public ImageEditor mToolsHelper;
    public int saturationNum;

    private final void changeToolsViewTask() {
        setVisibility(View.GONE);
        DotToolsView.OnBitmapTransformer listener = this.mListener;
        if (listener != null) {
            listener.onEditViewHidden(true);
        }
        ConstraintLayout constraintLayout = (ConstraintLayout) _$_findCachedViewById(R.id.dot_image_adjust_item_view);
        Intrinsics.checkExpressionValueIsNotNull(constraintLayout, "dot_image_adjust_item_view");
        constraintLayout.setVisibility(View.GONE);
        ConstraintLayout constraintLayout2 = (ConstraintLayout) _$_findCachedViewById(R.id.dot_image_alpha_item_view);
        Intrinsics.checkExpressionValueIsNotNull(constraintLayout2, "dot_image_alpha_item_view");
        constraintLayout2.setVisibility(View.GONE);
    }

    private final void initToolsViewTask() {
        _$_findCachedViewById(R.id.id_null_item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DotToolsEditView.this.onBackPressed();
            }
        });
        ((ImageView) _$_findCachedViewById(R.id.dot_image_done_textview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DotToolsEditView.access$changeToolsViewTask(DotToolsEditView.this);
                if (!DotToolsEditView.access$isResetParams$p(DotToolsEditView.this)) {
                    DotToolsEditView.access$reset(DotToolsEditView.this);
                }
            }
        });
        ((ImageView) _$_findCachedViewById(R.id.dot_image_alpha_done_textview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DotToolsEditView.access$changeToolsViewTask(DotToolsEditView.this);
                if (!DotToolsEditView.access$isResetParams$p(DotToolsEditView.this)) {
                    DotToolsEditView.access$reset(DotToolsEditView.this);
                }
            }
        });
        ((TextView) _$_findCachedViewById(R.id.dot_image_light_textview)).setOnClickListener(this);
        ((TextView) _$_findCachedViewById(R.id.dot_image_contrast_textview)).setOnClickListener(this);
        ((TextView) _$_findCachedViewById(R.id.dot_image_saturation_textview)).setOnClickListener(this);
        ((TextView) _$_findCachedViewById(R.id.dot_image_reset_textview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DotToolsEditView.access$reset(DotToolsEditView.this);
                DotToolsView.OnBitmapTransformer listener = DotToolsEditView.this.getMListener();
                if (listener != null) {
                    listener.onResetParams();
                }
            }
        });
        ((AttributeSeekBar) _$_findCachedViewById(R.id.dot_image_seekbar)).setRangeValue(0.0f);
        ((AttributeSeekBar) _$_findCachedViewById(R.id.dot_image_seekbar)).setValueRange(50.0f, -50.0f);
        ((AttributeSeekBar) _$_findCachedViewById(R.id.dot_image_seekbar)).setOnValueChangedListener(this);
        ((SeekBar) _$_findCachedViewById(R.id.dot_image_alpha_seekbar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(@NotNull SeekBar seekBar) {
                Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
                DotToolsView.OnBitmapTransformer listener = DotToolsEditView.this.getMListener();
                if (listener != null) {
                    listener.onAlphaChanged(seekBar.getProgress());
                }
            }

            @Override
            public void onProgressChanged(@Nullable SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(@Nullable SeekBar seekBar) {}
        });
    }

    private final void initializeView() {
        ImageEditor dotToolsHelper = this.mToolsHelper;
        if (dotToolsHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mToolsHelper");
        }
        this.brightNum = dotToolsHelper.getBrightness();
        ImageEditor dotToolsHelper2 = this.mToolsHelper;
        if (dotToolsHelper2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mToolsHelper");
        }
        this.contrastNum = dotToolsHelper2.getContrast();
        ImageEditor dotToolsHelper3 = this.mToolsHelper;
        if (dotToolsHelper3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mToolsHelper");
        }
        this.saturationNum = dotToolsHelper3.getSaturation();
        SeekBar seekBar = (SeekBar) _$_findCachedViewById(R.id.dot_image_alpha_seekbar);
        Intrinsics.checkExpressionValueIsNotNull(seekBar, "dot_image_alpha_seekbar");
        ImageEditor dotToolsHelper4 = this.mToolsHelper;
        if (dotToolsHelper4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mToolsHelper");
        }
        seekBar.setProgress(dotToolsHelper4.getDotAlpha());
    }

    public static final /* synthetic */ void access$changeToolsViewTask(DotToolsEditView dotToolsEditView) {
        dotToolsEditView.changeToolsViewTask();
    }

    public static final /* synthetic */ boolean access$isResetParams$p(DotToolsEditView dotToolsEditView) {
        return dotToolsEditView.mResetParams;
    }

    public static final /* synthetic */ void access$reset(DotToolsEditView dotToolsEditView) {
        dotToolsEditView.reset();
    }

    public static final /* synthetic */ void access$setResetParams$p(DotToolsEditView dotToolsEditView, boolean z) {
        dotToolsEditView.mResetParams = z;
    }

    private final void reset() {
        this.contrastNum = 0;
        this.brightNum = 0;
        this.saturationNum = 0;
        this.mResetParams = true;
        SeekBar seekBar = (SeekBar) _$_findCachedViewById(R.id.dot_image_alpha_seekbar);
        Intrinsics.checkExpressionValueIsNotNull(seekBar, "dot_image_alpha_seekbar");
        seekBar.setProgress(100);
        ((TextView) _$_findCachedViewById(R.id.dot_image_light_textview)).performClick();
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks a view up by id once and caches it.
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public final void changeToolsAdjustTask() {
        initializeView();
        setVisibility(View.VISIBLE);
        DotToolsView.OnBitmapTransformer listener = this.mListener;
        if (listener != null) {
            listener.onEditViewHidden(false);
        }
        ConstraintLayout constraintLayout = (ConstraintLayout) _$_findCachedViewById(R.id.dot_image_adjust_item_view);
        Intrinsics.checkExpressionValueIsNotNull(constraintLayout, "dot_image_adjust_item_view");
        constraintLayout.setVisibility(View.VISIBLE);
        ConstraintLayout constraintLayout2 = (ConstraintLayout) _$_findCachedViewById(R.id.dot_image_alpha_item_view);
        Intrinsics.checkExpressionValueIsNotNull(constraintLayout2, "dot_image_alpha_item_view");
        constraintLayout2.setVisibility(View.GONE);
        ((TextView) _$_findCachedViewById(R.id.dot_image_light_textview)).performClick();
    }

    public final void changeToolsAlphaTask() {
        initializeView();
        setVisibility(View.VISIBLE);
        DotToolsView.OnBitmapTransformer listener = this.mListener;
        if (listener != null) {
            listener.onEditViewHidden(false);
        }
        ConstraintLayout constraintLayout = (ConstraintLayout) _$_findCachedViewById(R.id.dot_image_adjust_item_view);
        Intrinsics.checkExpressionValueIsNotNull(constraintLayout, "dot_image_adjust_item_view");
        constraintLayout.setVisibility(View.GONE);
        ConstraintLayout constraintLayout2 = (ConstraintLayout) _$_findCachedViewById(R.id.dot_image_alpha_item_view);
        Intrinsics.checkExpressionValueIsNotNull(constraintLayout2, "dot_image_alpha_item_view");
        constraintLayout2.setVisibility(View.VISIBLE);
    }

    public final int getBrightNum() {
        return this.brightNum;
    }

    public final int getContrastNum() {
        return this.contrastNum;
    }

    @Nullable
    public final DotToolsView.OnBitmapTransformer getMListener() {
        return this.mListener;
    }

    public final int getSaturationNum() {
        return this.saturationNum;
    }

    public final void init(@NotNull ImageEditor dotToolsHelper) {
        Intrinsics.checkParameterIsNotNull(dotToolsHelper, "helper");
        this.mToolsHelper = dotToolsHelper;
    }

    public final boolean onBackPressed() {
        if (getVisibility() != View.VISIBLE) {
            return false;
        }
        ((TextView) _$_findCachedViewById(R.id.dot_image_reset_textview)).performClick();
        changeToolsViewTask();
        return true;
    }

    @Override
    public void onClick(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        int i = 0;
        if (Intrinsics.areEqual(view, (TextView) _$_findCachedViewById(R.id.dot_image_light_textview))) {
            i = this.brightNum;
        } else if (Intrinsics.areEqual(view, (TextView) _$_findCachedViewById(R.id.dot_image_contrast_textview))) {
            i = this.contrastNum;
        } else if (Intrinsics.areEqual(view, (TextView) _$_findCachedViewById(R.id.dot_image_saturation_textview))) {
            i = this.saturationNum;
        }
        ((AttributeSeekBar) _$_findCachedViewById(R.id.dot_image_seekbar)).setRangeValue((float) i);
        View view2 = this.mSelectView;
        if (!(view2 == null || Intrinsics.areEqual(view2, view))) {
            View view3 = this.mSelectView;
            if (view3 == null) {
                Intrinsics.throwNpe();
            }
            view3.setSelected(false);
        }
        this.mSelectView = view;
        if (view != null) {
            view.setSelected(true);
        }
    }

    @Override // com.kg.v1.view.AttributeSeekBar.OnValueChangedListener
    public void onProgressChanged(int i, float f) {
        int i2;
        int i3 = (int) f;
        View view = this.mSelectView;
        if (Intrinsics.areEqual(view, (TextView) _$_findCachedViewById(R.id.dot_image_light_textview))) {
            this.brightNum = i3;
            ImageEditor dotToolsHelper = this.mToolsHelper;
            if (dotToolsHelper == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mToolsHelper");
            }
            dotToolsHelper.setBrightness(i3);
            i2 = 1;
        } else if (Intrinsics.areEqual(view, (TextView) _$_findCachedViewById(R.id.dot_image_contrast_textview))) {
            this.contrastNum = i3;
            ImageEditor dotToolsHelper2 = this.mToolsHelper;
            if (dotToolsHelper2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mToolsHelper");
            }
            dotToolsHelper2.setContrast(i3);
            i2 = 2;
        } else if (Intrinsics.areEqual(view, (TextView) _$_findCachedViewById(R.id.dot_image_saturation_textview))) {
            this.saturationNum = i3;
            ImageEditor dotToolsHelper3 = this.mToolsHelper;
            if (dotToolsHelper3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mToolsHelper");
            }
            dotToolsHelper3.setSaturation(i3);
            i2 = 0;
        } else {
            i2 = 0;
        }
        DotToolsView.OnBitmapTransformer listener = this.mListener;
        if (listener != null) {
            listener.onAdjustChanged(i2, i3);
        }
        this.mResetParams = false;
    }

    public final void setBrightNum(int i) {
        this.brightNum = i;
    }

    public final void setContrastNum(int i) {
        this.contrastNum = i;
    }

    public final void setMListener(@Nullable DotToolsView.OnBitmapTransformer listener) {
        this.mListener = listener;
    }

    public final void setSaturationNum(int i) {
        this.saturationNum = i;
    }

    @JvmOverloads
    public DotToolsEditView(@NotNull Context context) {
        this(context, null, 0, 6, null);
    }

    @JvmOverloads
    public DotToolsEditView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public DotToolsEditView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    @JvmOverloads
    public DotToolsEditView(@NotNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.mResetParams = true;
        setOrientation(LinearLayout.VERTICAL);
        setVisibility(View.GONE);
        View.inflate(context, R.layout.bb_dot_image_tools_widget, this);
        initToolsViewTask();
        reset();
    }
}
