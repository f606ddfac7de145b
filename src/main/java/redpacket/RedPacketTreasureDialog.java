/*
 * Presents a treasure reward dialog built from fragment arguments and, when remote config enables
 * it, an ad banner managed by the nested TreasureAdHelper. showTreasureDialog adds the given
 * fragment under TAG, but only for a logged-in user with no visible dialog already present. When
 * the view is created, the helper chooses the layout and binds the ad first, then the arguments
 * are read and the coin count is shown. Confirm, close, back and cancel report result 0, and ad
 * clicks report 3 or 4. The dialog listens on EventBus from onCreate to onDestroy, so an
 * UpgradeEvent dismisses it.
 */
package redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import annotation.NonNull;
import annotation.Nullable;

import imageloader.ImageLoader2;
import app.image4.ImageOptions;
import app.prefs.BoboConfig;
import app.statistics.EventBuilder;
import app.webview.WebPageLauncher;

import com.mirovex.v3.model.taskcenterbean.CheckinAdsBean;
import com.kg.v1.model.TreasureNode;
import com.kg.v1.update.UpgradeEvent;
import com.kg.v1.view.RollingNumberTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;

public class RedPacketTreasureDialog extends DialogFragment implements View.OnClickListener {
    public TreasureNode treasure;
    public int from;
    public int  type;
    public CheckinAdsBean adInfo;
    public boolean autoOpen;

    public static final String TAG = "RedPacketTreasureOpenDialog";
    public RollingNumberTextView coinNumberView;
    public TextView confirmButton;
    public TreasureAdHelper adHelper;

    /**
     * Created lazily, so the layout choice, the ad binding and the show report all share one
     * helper and one snapshot of the config.
     */
    private TreasureAdHelper getAdHelper() {
        if(adHelper == null){
            adHelper = new TreasureAdHelper(this);
        }
        return adHelper;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // from and type fall back to -1 when absent.
            from = arguments.getInt("from", -1);
            type = arguments.getInt("type", -1);
            autoOpen = arguments.getBoolean("is_auto", false);
            treasure = arguments.getParcelable("data");
            adInfo = arguments.getParcelable("ext");
        }

        // With no treasure the dialog is dismissed, but onCreateView still goes on to build the
        // views and shows 0 coins.
        if (treasure == null) {
            dismissAllowingStateLoss();
        }
    }

    public static void showTreasureDialog(Activity activity, Fragment fragment, Bundle arguments) {
        try {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            Fragment fragment1 = fragmentManager.findFragmentByTag(RedPacketTreasureDialog.TAG);
            // A logged-out user never gets the dialog, even when none is showing.
            if(!KgUserInfo.getInstance().isActive()){
                return;
            }
            if (fragment1 != null && fragment1.isVisible()) {
                return;
            }
            if (arguments != null) {
                fragment.setArguments(arguments);
            }
            // The caller's own fragment is added, not a new instance. commitAllowingStateLoss lets
            // the add go through even after the activity has saved its state.
            fragmentManager.beginTransaction().add(fragment, RedPacketTreasureDialog.TAG).commitAllowingStateLoss();


        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void dismissWithReport(View rootView) {
        new EventBuilder()
            .addParam("type", String.valueOf(2))
            .addParam("result","0")
            .setEventName("home_box_popup_click").report();
        dismissAllowingStateLoss();
    }

    public void initViews(View root){
        coinNumberView = root.findViewById(R.id.tv_home_treasure_coin_number);
        confirmButton = root.findViewById(R.id.tv_home_treasure_confirm);
        confirmButton.setOnClickListener(this);
        coinNumberView.setDecorateContent(getString(R.string.kg_v1_red_packet_home_treasure_coin_number));
        coinNumberView.setNumber(treasure != null?treasure.getCoinNum():0,true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if(getDialog().getWindow() != null) {
                // 设置dialog的显示动画
                getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
            }

            // auto is reported as 0 when the dialog was opened automatically and 1 otherwise. A
            // null treasure throws here, and the catch drops the whole show report.
            new EventBuilder()
                .addParam("auto", autoOpen ?"0":"1")
                .addParam("type", String.valueOf(2))
                .addParam("count", String.valueOf(treasure.getAdsRewardNum()))
                .addParam("ad",getAdHelper().getAdEnabled() ? "1": "0")
                .setEventName("home_box_popup_show").report();
        }catch (Throwable ignored){

        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        new EventBuilder()
            .addParam("type", String.valueOf(2))
            .addParam("result","0")
            .setEventName("home_box_popup_click").report();
        super.onCancel(dialog);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm and the close image both lead to the same dismissal report with result 0.
        if (id == R.id.tv_home_treasure_confirm) {
            dismissWithReport(v);
        }else if(id == R.id.tv_home_treasure_close_img){
            dismissWithReport(v);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NORMAL;
        setStyle(style, R.style.Dialog_Common);
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                new EventBuilder()
                    .addParam("type", String.valueOf(2))
                    .addParam("result","0")
                    .setEventName("home_box_popup_click").report();
                // Back reports result 0 like cancel but dismisses directly, so onCancel does not
                // run and the report is not sent twice.
                dismissAllowingStateLoss();
            }
        };
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView;
        // The layout choice and bindAdView read the same adEnabled value, so ad views are looked
        // up only in the ad layout.
        if (TreasureAdHelper.isEnabled(getAdHelper())){
            rootView = inflater.inflate(R.layout.ui_redpacket_treasure_open_dialog_with_ad, container, false);
        }else{
            rootView = inflater.inflate(R.layout.ui_redpacket_treasure_open_dialog, container, false);
        }

        getAdHelper().bindAdView(rootView);
        // readArguments must come before initViews, which reads treasure for the coin count.
        readArguments();
        initViews(rootView);
        // Touching outside cancels, which goes through onCancel and its result 0 report.
        getDialog().setCanceledOnTouchOutside(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so a destroyed dialog no longer receives
        // UpgradeEvent.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUngrade(UpgradeEvent event){

        dismissAllowingStateLoss();

    }



    public static class TreasureAdHelper implements View.OnClickListener {
        public boolean adEnabled;
        public DialogFragment owner;
        public TextView titleView;
        public ImageView imageView;
        public View adView;
        public View gotoView;

        public String imageUrl;
        public String title;
        public String targetUrl;

        /**
         * Reads the four chest ad settings once, at construction, defaulting to disabled and empty
         * strings. Later config changes do not reach an existing helper.
         */
        public TreasureAdHelper(DialogFragment dialogFragment) {
            owner = dialogFragment;
            adEnabled = BoboConfig.getInstance().getBoolean("bobo_chest_ad_isopen", false);
            imageUrl = BoboConfig.getInstance().getString("bobo_chest_ad_img", "");
            title = BoboConfig.getInstance().getString("bobo_chest_ad_title", "");
            targetUrl = BoboConfig.getInstance().getString("bobo_chest_ad_url", "");
        }

        public boolean getAdEnabled() {
            return adEnabled;
        }

        public static boolean isEnabled(TreasureAdHelper treasureAdHelper) {
            return  treasureAdHelper.adEnabled;
        }

        public void bindAdView(View rootView) {
            if (!adEnabled) {
                return;
            }
            adView = rootView;
            titleView = adView.findViewById(R.id.tv_ad_title);
            imageView = adView.findViewById(R.id.iv_ad_image);
            gotoView = adView.findViewById(R.id.tv_home_treasure_goto);

            // Without a title or image view the ad stays unbound, with no listeners, text or
            // image.
            if(titleView == null || imageView == null){
                return;
            }

            titleView.setOnClickListener(this);
            imageView.setOnClickListener(this);
            // Title, image and go-to view all route their clicks to this helper's onClick.
            gotoView.setOnClickListener(this);

            titleView.setText(title);
            int options = ImageOptions.getPlaceholder();
            ImageLoader2.getInstance().loadImage(imageView.getContext(), imageView, imageUrl, options);


        }

        @Override
        public void onClick(View v) {
            // The go-to view reports result 4, and the title or image reports result 3. Every ad
            // click then opens targetUrl and dismisses the owning dialog.
            new EventBuilder()
                .addParam("type", String.valueOf(2))
                .addParam("result",v.getId() == R.id.tv_home_treasure_goto ?"4":"3")
                .setEventName("home_box_popup_click").report();
            new WebPageLauncher.ActionJumpBuilder(v.getContext()).setUrl(targetUrl).setOpenType(0).build()
                .launch();
            owner.dismissAllowingStateLoss();
        }
    }
}
