/*
 * A FrameLayout that inflates its own layout into itself, finds the title and back views, and
 * listens for clicks on the back view. setTitleConfig stores the config and copies its title into
 * the TextView. Back clicks are forwarded only once a config with a callback has been set.
 */
package tv.yixia.bb.readerkit.widget.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.yixia.bb.readerkit.R;

/**
 * The title bar of the reader's web pages: a back button and the title. A click on the back button
 * goes to the config's TitleCallback.
 */
public class TitleWidget extends FrameLayout implements View.OnClickListener {

    public interface TitleCallback {
        void onBackClick();

        void onRightClick();
    }

    public static class TitleConfig {
        public final String title;
        /**
         * Not final, so the builder-style setter can attach it after construction; while it is
         * null, clicks are ignored.
         */
        public TitleCallback titleCallback;

        public TitleConfig(String title) {
            this.title = title;
        }

        public TitleConfig setTitleCallback(TitleCallback titleCallback) {
            // Returning this lets a caller chain the setter, as in new
            // TitleConfig("Title").setTitleCallback(cb).
            this.titleCallback = titleCallback;
            return this;
        }
    }

    public TextView titleView;
    public View backView;
    public TitleConfig config;

    public TitleWidget(Context context) {
        this(context, null);
    }

    public TitleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated views as children of this widget, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.kd_reader_title_widget, this, true);
        titleView = findViewById(R.id.id_title_textView);
        backView = findViewById(R.id.id_back_imageView);
        backView.setOnClickListener(this);
    }

    public void setTitleConfig(TitleConfig config) {
        this.config = config;
        // config is dereferenced at once, so it must not be null.
        titleView.setText(config.title);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setTitleConfig, or with no callback set, do nothing.
        if (config == null || config.titleCallback == null) {
            return;
        }
        if (v == backView) {
            config.titleCallback.onBackClick();
        }
    }
}
