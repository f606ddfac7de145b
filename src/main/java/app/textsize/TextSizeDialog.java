/*
 * Shows a bottom-anchored, full-width panel where the user picks one of three text sizes and flips
 * a dark-theme switch. The constructor sets up the window, builds the view from the initial size
 * and registers the content view with the skin manager, and onDismiss unregisters it. Size clicks
 * act like radio buttons: one label becomes selected, the other two are cleared, and then the
 * TextSizeListener is notified and the choice is reported. The switch starts a skin change whose
 * success callback toggles the theme and reports the new mode.
 */
package app.textsize;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.SwitchView;
import com.kg.v1.skin.SkinChangeHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.solvetra.qskinloader.SkinManager;

import app.layout.util.ThemeSwitcher;

import app.prefs3.ConfigManager;

import app.statistics.StatisticsReporter;

import dialog.BaseDialog;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class TextSizeDialog extends BaseDialog implements View.OnClickListener,
        DialogInterface.OnDismissListener {
    /**
     * Marks ints that must be one of the SIZE_ constants; source retention means the marker is not
     * kept in class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceMarker {
    }

    /**
     * Passing this as selectId hides the size row entirely; any value outside these four leaves no
     * label selected.
     */
    public static final int SIZE_HIDDEN = -1;
    public static final int SIZE_NORMAL = 1;
    public static final int SIZE_BIG = 2;
    public static final int SIZE_LARGER = 3;
    public TextSizeListener listener;
    public BbMediaItem mediaItem;
    public Context context;
    public TextView bigText;
    public TextView normalText;
    public TextView largerText;
    public SwitchView themeSwitch;
    /**
     * Shared by both switch directions; onSuccess reports 1 when the skin is in default mode and 2
     * otherwise.
     */
    public SkinChangeHelper.OnSkinChangeListener skinChangeListener = new SkinChangeHelper.OnSkinChangeListener() {

        @Override
        public void onError() {
            DebugLog.e("SkinChangeHelper", "onError");
        }

        @Override
        public void onSuccess() {
            // The cast requires the dialog's context to be an Activity whenever a skin change
            // succeeds.
            ThemeSwitcher.toggleBlackTheme((Activity) context, themeSwitch);
            StatisticsReporter.getInstance().reportNewsNightSet(mediaItem,
                    SkinChangeHelper.getInstance().isDefaultMode() ? 1 : 2);
        }
    };

    public TextSizeDialog(Context ctx, BbMediaItem item, TextSizeListener textSizeListener,
                          @SourceMarker int selectId) {
        super(ctx);
        this.context = ctx;
        this.mediaItem = item;
        this.listener = textSizeListener;
        Window window = getWindow();
        // Android requires requestFeature before the setContentView call below, which otherwise
        // throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.dialog_enter_exit_anim);
        setContentView(buildView(selectId));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnDismissListener(this);
        // Registering the content view lets skin changes restyle this dialog; onDismiss removes
        // the same view so the manager stops tracking it.
        SkinManager.getWindowViewManager().addWindowView(findViewById(android.R.id.content)).applySkinForViews
                (true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.news_more_nomorl_txt) {
            // A click on the size that is already selected is ignored: there is no listener call
            // and no report.
            if (!normalText.isSelected()) {
                // Inside this branch the toggle always sets true.
                normalText.setSelected(!normalText.isSelected());
                bigText.setSelected(false);
                largerText.setSelected(false);
                if (listener != null) {
                    listener.onTextSizeChange(1);
                }
                StatisticsReporter.getInstance().reportNewsFontSet(mediaItem, 1);
            }
        } else if (v.getId() == R.id.news_more_big_txt) {
            if (!bigText.isSelected()) {
                bigText.setSelected(!bigText.isSelected());
                largerText.setSelected(false);
                normalText.setSelected(false);
                if (listener != null) {
                    listener.onTextSizeChange(2);
                }
                StatisticsReporter.getInstance().reportNewsFontSet(mediaItem, 2);
            }
        } else if (v.getId() == R.id.news_more_larger_txt) {
            if (!largerText.isSelected()) {
                largerText.setSelected(!largerText.isSelected());
                normalText.setSelected(false);
                bigText.setSelected(false);
                if (listener != null) {
                    listener.onTextSizeChange(3);
                }
                StatisticsReporter.getInstance().reportNewsFontSet(mediaItem, 3);
            }
        } else {
            // Any other view using this listener, here the finish text, closes the dialog.
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        SkinManager.getWindowViewManager().removeWindowView(findViewById(android.R.id.content));
    }

    private View buildView(@SourceMarker int selectId) {
        View view = View.inflate(context, R.layout.bb_v3_news_details_more_dialog, null);
        view.findViewById(R.id.news_finish_text).setOnClickListener(this);
        normalText = (TextView) view.findViewById(R.id.news_more_nomorl_txt);
        bigText = (TextView) view.findViewById(R.id.news_more_big_txt);
        largerText = (TextView) view.findViewById(R.id.news_more_larger_txt);
        normalText.setOnClickListener(this);
        bigText.setOnClickListener(this);
        largerText.setOnClickListener(this);
        // Only one label starts selected, matching the initial size from the caller.
        if (selectId == SIZE_NORMAL) {
            normalText.setSelected(true);
        } else if (selectId == SIZE_BIG) {
            bigText.setSelected(true);
        } else if (selectId == SIZE_LARGER) {
            largerText.setSelected(true);
        } else if (selectId == SIZE_HIDDEN) {
            view.findViewById(R.id.font_detail_ly).setVisibility(View.GONE);
        }
        themeSwitch = (SwitchView) view.findViewById(R.id.news_black_theme_img);
        // The switch starts from the stored black-theme flag, which defaults to off when unset.
        themeSwitch.setOpened(ConfigManager.getInstance().getBoolean("kg_black_theme_model", false));
        themeSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            // Both directions call the same switchSkinMode with no direction argument, so the
            // helper decides which mode comes next.
            @Override
            public void onTurnOn(View view) {
                SkinChangeHelper.getInstance().switchSkinMode(skinChangeListener);
            }

            @Override
            public void onTurnOff(View view) {
                SkinChangeHelper.getInstance().switchSkinMode(skinChangeListener);
            }
        });
        return view;
    }

    /**
     * Receives 1, 2 or 3 for the newly chosen size and never SIZE_HIDDEN, since onClick sends only
     * those three.
     */
    public interface TextSizeListener {
        void onTextSizeChange(@TextSizeDialog.SourceMarker int size);
    }
}
