/*
 * Shows a gold reward as a centered, transparent dialog that closes itself 2000 ms after the last
 * show, or when its count text is tapped. RewardToastDialogBuilder collects the count and money
 * texts. build creates the dialog and, through applyBuilder and bindBuilder, copies the texts,
 * sets up the window and then inflates the content.
 */
package app.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kuaigeng.commonview.R;

import dialog.BaseDialog;

public class RewardToastDialog extends BaseDialog {

    public TextView moneyView;
    public String countText;
    public String moneyText;
    public TextView countView;
    public View rootView;

    /**
     * One shared instance, so removeCallbacks in show can find and cancel the dismiss posted by
     * the previous show.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public RewardToastDialog(Context context) {
        super(context);
    }

    /**
     * Inflates the same gold layout the gold Toast uses, fills it from the builder's texts and
     * stretches the window to full screen after setContentView.
     */
    private void initContent() {
        rootView = View.inflate(getContext(), R.layout.gold_toast_ly, null);
        countView = (TextView) rootView.findViewById(R.id.item_duration2);
        moneyView = (TextView) rootView.findViewById(R.id.money);
        moneyView.setText(moneyText);
        countView.setText(countText);
        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(rootView);
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * requestFeature must run before setContentView, which is why bindBuilder calls this before
     * initContent. The window also gets a transparent background, center gravity and the
     * big-then-normal animation.
     */
    private void initWindow() {
        if (getWindow() != null) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setWindowAnimations(R.style.window_size_big_then_normal_anim);
        }
    }

    @Override
    public void show() {
        // Every show cancels the pending dismiss and posts a new one, so the toast closes 2000 ms
        // after the latest show.
        getHandler().removeCallbacks(dismissRunnable);
        getHandler().postDelayed(dismissRunnable, 2000);
        super.show();
    }

    /**
     * Called once from build. The texts are copied first because initContent reads them.
     */
    private void bindBuilder(RewardToastDialogBuilder builder) {
        countText = RewardToastDialogBuilder.getCountText(builder);
        moneyText = RewardToastDialogBuilder.getMoneyText(builder);
        initWindow();
        initContent();
    }

    /**
     * Does nothing until the content is built; after build it updates both the stored text and the
     * shown one.
     */
    public void updateCount(String count) {
        if (countView != null) {
            this.countText = count;
            countView.setText(count);
        }
    }

    /**
     * The setters return the builder for chaining. Texts left unset stay null and are passed to
     * setText as they are.
     */
    public static class RewardToastDialogBuilder {
        public Context context;
        public String countText, moneyText;

        public RewardToastDialogBuilder(Context context) {
            this.context = context;
        }

        public static String getCountText(RewardToastDialogBuilder rewardToastDialogBuilder) {
            return rewardToastDialogBuilder.countText;
        }

        public static String getMoneyText(RewardToastDialogBuilder rewardToastDialogBuilder) {
            return rewardToastDialogBuilder.moneyText;
        }

        public RewardToastDialogBuilder setMoneyText(String moneyText) {
            this.moneyText = moneyText;
            return this;
        }

        public RewardToastDialogBuilder setCountText(String countText) {
            this.countText = countText;
            return this;

        }

        public RewardToastDialog build() {
            final RewardToastDialog rewardToastDialog = new RewardToastDialog(context);
            applyBuilder(rewardToastDialog, this);
            return rewardToastDialog;
        }

    }


    /**
     * Static entry point that build uses to reach the private bindBuilder.
     */
    public static void applyBuilder(RewardToastDialog rewardToastDialog, RewardToastDialogBuilder builder) {
        rewardToastDialog.bindBuilder(builder);
    }
}
