/*
 * Shows interest categories as tappable tiles in a grid and passes the user's picks to a listener
 * on Submit. onCreate inflates and skins the layout, then posts LoadInterestTask to a thread pool.
 * That task fills interestData and selectedData (parsed from the user's intro) and sends message 1
 * to UiHandler, which calls onDataLoaded on the UI thread to build one tile per item, pre-marking
 * tiles whose category id is already in selectedData. Each tap flips an item's flag, restyles its
 * tile and rebuilds selectedData. Submit rejects an empty selection.
 */
package account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import annotation.NonNull;

import app.login.StatisticsHelper;
import app.toast.PromptHolder;
import app.user.InterestConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import dialog.BaseDialog;
import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;

public class InterestDialog extends BaseDialog implements View.OnClickListener {
    public ViewHolder views;
    public UiHandler handler;
    /**
     * Pixels per dp as an int, set in onCreate; tile sizes and margins are multiples of it.
     */
    public int density = 1;
    public View rootView;
    public final int kind = 1;

    public InterestConfig interestData;
    /**
     * Starts as the selection parsed from the user's intro; after any tap it is replaced by the
     * selected items of interestData, and Submit reads it.
     */
    public InterestConfig selectedData;

    public InterestDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        density = CommonUtils.dipToPx(getContext(), 1);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.kg_interest_seletor_dialog, null);
        SkinManager.getInstance().applySkin(rootView, true);
        setContentView(rootView);
        views = new ViewHolder(rootView);
        // Built on the UI thread in onCreate, so messages sent from the worker are handled there;
        // it must exist before the task is posted because the task sends through it.
        handler = new UiHandler(this);

        // Loading runs off the UI thread; tiles appear only once message 1 arrives.
        ThreadPools.getInstance().post(new LoadInterestTask());
        bindClickListeners();
    }

    private void bindClickListeners() {
        views.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterestDialog.this.dismiss();
            }
        });
        views.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty selection shows a toast and keeps the dialog open.
                if (null == selectedData || selectedData.getItems() == null || selectedData.getItems().isEmpty()) {
                    PromptHolder.getInstance().show(getContext(), getContext().getString(R.string.kg_user_update_interest_unselected_failed_tips));
                    return;
                }

                InterestDialog.this.dismiss();
                if (null != listener) {
                    listener.onSelected(selectedData);
                }
            }
        });
    }


    public void onDataLoaded(Message msg) {
        if (null == msg) {
            return;
        }
        // 1: interest data has been loaded in the background
        if (msg.what == 1) {
            // If loading produced no items, the grid is left untouched.
            if (null == interestData || interestData.getItems() == null || interestData.getItems().isEmpty()) {
                return;
            }
            // Clearing first keeps a repeated message from duplicating tiles.
            views.gridLayout.removeAllViews();
            for (int i = 0; i < interestData.getItems().size(); i++) {
                // The flag is set before the view is built because addItemView styles the tile
                // from it.
                interestData.getItems().get(i).setSelected(isSelected(interestData.getItems().get(i)));

                addItemView(interestData.getItems().get(i));
            }

        }

    }

    private void addItemView(InterestConfig.InterestItem item) {
        TextView tvItem = new TextView(getContext());
        tvItem.setText(item.getCategoryName());
        // The tag links the tile to its item; onClick reads it back and ignores views without one.
        tvItem.setTag(item);
        tvItem.setTextSize(13.0F);
        tvItem.setGravity(Gravity.CENTER);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.height = density * 34;
        params.width = (int) getContext().getResources().getDimension(R.dimen.dialog_item_width);
        // For example, at density 3 the horizontal margins are 33 px and the vertical ones 22 px,
        // since 22.5 is truncated by the int cast.
        params.setMargins(11 * density, (int) (7.5f * density), 11 * density, (int) (7.5f * density));
        views.gridLayout.addView(tvItem, params);
        tvItem.setOnClickListener(this);
        applyItemStyle(tvItem, item.isSelected());
    }

    private void applyItemStyle(final TextView itemView, final boolean isSelected) {
        // Background and text colour are both switched by the selected flag, so a tile's look
        // always follows its item.
        SkinManager.with(itemView).setViewAttrs("background",
                isSelected ? R.drawable.kg_interest_item_bg_selected_dmodel : R.drawable.kg_interest_item_bg_dmodel)
                .applySkin(false);
        SkinManager.with(itemView).setViewAttrs("textColor", isSelected ?
                R.color.color_FD415F : R.color.theme_text_color_3B424C_dmodel)
                .applySkin(false);
    }

    private boolean isSelected(InterestConfig.InterestItem item) {
        // Items match by category id via equals, so a stored selection survives reloading as long
        // as its ids are unchanged.
        if (null == selectedData || selectedData.getItems() == null || selectedData.getItems().isEmpty()) return false;

        for (int i = 0; i < selectedData.getItems().size(); i++) {
            if (item.getCategoryId().equals(selectedData.getItems().get(i).getCategoryId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(final View v) {
        if (null == v.getTag()) return;
        InterestConfig.InterestItem itemInfo = (InterestConfig.InterestItem) v.getTag();
        // Tracks code 2 when the item was selected (a deselect) and 1 otherwise, read before the
        // flag is flipped.
        StatisticsHelper.trackInterestChange(itemInfo.isSelected() ? 2 : 1, itemInfo.getCategoryId(), itemInfo.getCategoryName());

        itemInfo.setSelected(!itemInfo.isSelected());
        applyItemStyle((TextView) v, itemInfo.isSelected());
        // Rebuilding from the whole list after the flip keeps selectedData in grid order.
        collectSelected();
    }

    private void collectSelected() {
        // With no loaded items, selectedData is left as it was.
        if (null == interestData || interestData.getItems() == null || interestData.getItems().isEmpty()) return;
        // Ids from the intro that are absent from interestData are dropped here on the first tap.
        selectedData = new InterestConfig();
        List<InterestConfig.InterestItem> itemList = new ArrayList<>();
        for (int i = 0; i < interestData.getItems().size(); i++) {
            if (interestData.getItems().get(i).isSelected()) {
                itemList.add(interestData.getItems().get(i));
            }
        }
        selectedData.setItems(itemList);
    }

    public static void show(Activity activity, InterestSelectListener listener) {
        InterestDialog dialog = new InterestDialog(activity, R.style.Dialog_Common);
        // The listener is set before show; it is only called from Submit.
        dialog.setListener(listener);
        dialog.show();
    }

    public static class ViewHolder {
        public TextView tvTitle;
        public GridLayout gridLayout;
        public ScrollView scrollView;
        public Button btnCancel;
        public Button btnSubmit;

        public ViewHolder(View rootView) {
            tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            gridLayout = (GridLayout) rootView.findViewById(R.id.grid_layout);
            scrollView = (ScrollView) rootView.findViewById(R.id.ll_content);

            btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
            btnSubmit = (Button) rootView.findViewById(R.id.btn_submit);
        }
    }

    public class UiHandler extends Handler {
        /**
         * A weak reference lets a message still in the queue skip a dialog that has already been
         * collected, instead of keeping it alive.
         */
        public WeakReference<InterestDialog> outerRef;

        public UiHandler(InterestDialog context) {
            outerRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != outerRef && null != outerRef.get()) {
                outerRef.get().onDataLoaded(msg);
            }
        }
    }

    public class LoadInterestTask implements Runnable {

        @Override
        public void run() {
            try {
                // If load or parse throws, the stack trace is printed, no message is sent and the
                // grid stays empty.
                interestData = InterestConfig.load();
                selectedData = InterestConfig.parse(KgUserInfo.getInstance().getIntro());
                // Code 1 is the value onDataLoaded checks for.
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface InterestSelectListener {
        void onSelected(InterestConfig selectedData);
    }

    public void setListener(InterestSelectListener listener) {
        this.listener = listener;
    }

    public InterestSelectListener listener;

}
