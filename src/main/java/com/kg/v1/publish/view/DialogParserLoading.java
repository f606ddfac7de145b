package com.kg.v1.publish.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanveto.player.R;
import com.kg.v1.publish.model.VideoParseModel;
import com.kg.v1.publish.presenter.VideoParserPresenter;

import app.publish.ParseResultView;
import prefs.AppConfig;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.Metadata;

import annotation.Nullable;

import video.yixia.tv.lab.utils.IntentUtils;

@Metadata(bv = {1, 0, 3}, d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\b\u0018\0 \u00152\u00020\u00012\u00020\u0002:\u0001\u0015B\u0005\u00a2\u0006\u0002\u0010\u0003J\n\u0010\n\u001a\u0004\u0018\u00010\u0001H\u0016J\u0012\u0010\u000b\u001a\u00020\f2\b\u0010\r\u001a\u0004\u0018\u00010\u000eH\u0002J\u0012\u0010\u000f\u001a\u00020\f2\b\u0010\r\u001a\u0004\u0018\u00010\u000eH\u0002J\u0012\u0010\u0010\u001a\u00020\f2\b\u0010\u0011\u001a\u0004\u0018\u00010\u0005H\u0014J\b\u0010\u0012\u001a\u00020\fH\u0014J\b\u0010\u0013\u001a\u00020\fH\u0016J\u0012\u0010\u0014\u001a\u00020\f2\b\u0010\r\u001a\u0004\u0018\u00010\u000eH\u0016R\u0010\u0010\u0004\u001a\u0004\u0018\u00010\u0005X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0006\u001a\u0004\u0018\u00010\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\b\u001a\u0004\u0018\u00010\tX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0016", d2 = {"Lcom/kg/v1/publish/view/DialogParserLoading;",
        "Landroid/app/Activity;", "Lcom/kg/v1/publish/contract/IVideoParserView;", "()V", "mBundle",
        "Landroid/os/Bundle;", "mPresenter", "Lcom/kg/v1/publish/presenter/VideoParserPresenter;", "mUrl", "",
        "getContextActivity", "jumpToContribute", "", "model", "Lcom/kg/v1/publish/model/VideoParseModel;",
        "jumpToSubscribe", "onCreate", "savedInstanceState", "onDestroy", "onParseFailed", "onParseSuccess",
        "Companion", "app_bbRelease"}, k = 1, mv = {1, 1, 16})
public final class DialogParserLoading extends Activity implements ParseResultView {
    public static final Companion companion;
    public static boolean isRunning;
    public VideoParserPresenter mPresenter;
    public Bundle mBundle;
    public String mUrl;
    public HashMap viewCache;

    private final void jumpToContribute(VideoParseModel model) {
        Intent intent = new Intent(this, ActivityVideoContribute.class);
        Bundle bundle = this.mBundle;

        intent.putExtras(bundle);
        intent.putExtra("source", 2);
        IntentUtils.safeStartActivity(this, intent);
    }

    private final void jumpToSubscribe(VideoParseModel model) {
        Intent intent = new Intent(this, ActivityVideoSubscribe.class);
        Bundle bundle = this.mBundle;

        intent.putExtras(bundle);
        IntentUtils.safeStartActivity(this, intent);
    }

    @Override
    public void hideLoading() {
        this.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bb_common_dialog_loading);
        Intent intent = this.getIntent();
        this.mBundle = intent.getExtras();
        this.mPresenter = new VideoParserPresenter(this, this);
        Bundle extras = this.mBundle;
        this.mUrl = extras != null ? extras.getString("url") : null;
        if (TextUtils.isEmpty(this.mUrl)) {
            this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    DialogParserLoading.this.finish();
                }
            });
        } else {
            VideoParserPresenter presenter = this.mPresenter;
            if (presenter != null) {
                String url = this.mUrl;

                presenter.parse(url);
            }
        }

        isRunning = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }

    @Override
    public void showParseResult(@Nullable VideoParseModel model) {
        this.finish();
        if (AppConfig.getInstance().getBoolean("lz_video_parser_publish_is_open", true) && model != null) {
            if (model.getType() == 2) {
                this.jumpToSubscribe(model);
            } else {
                this.jumpToContribute(model);
            }
        }

    }

    @Override
    @Nullable
    public Activity getActivity() {
        return this;
    }

    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    static {
        DialogParserLoading.Companion instance = new DialogParserLoading.Companion(null);
        companion = instance;
    }

    public static final class Companion {
        public final boolean isRunning() {
            return DialogParserLoading.isRunning;
        }

        public final void setRunning(boolean running) {
            DialogParserLoading.isRunning = running;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
