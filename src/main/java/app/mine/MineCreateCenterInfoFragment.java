/*
 * Shows a detail stats page for either videos or channels, chosen by the "view_type" argument read
 * in onCreateView. initView maps that argument to an internal view type, reports the page show,
 * sets the title and calls bindStats. bindStats builds CreateInfoItem entries from the cached
 * KgUserInfo singleton and hands them to the info view. The back button, debounced, returns
 * through the activity.
 */
package app.mine;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.mine.view.MineCreateCenterInfoView;

import annotation.NonNull;
import annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.bbuser.extra.KgUserInfo;

import app.AppContext;
import app.base.ClientShowFragment;
import info.CreateInfoItem;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;

public class MineCreateCenterInfoFragment extends ClientShowFragment implements View.OnClickListener {

    public static final String VIEW_TYPE_KEY = "view_type";

    public View rootView;
    public MineCreateCenterInfoView infoView;
    /**
     * Holds the raw argument (1 for videos, 2 for channels) until initView rewrites it to 3 or 4;
     * bindStats and the title test only for 3.
     */
    public int viewType = 0;
    public long lastClickTime;

    @Override
    public void handleMessageImpl(Message msg) {

    }

    @Override
    public void onClick(View view) {
        // A click more than 0 and under 200 ms after the last handled one is ignored, and ignored
        // clicks leave lastClickTime unchanged.
        if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (view.getId() == R.id.title_back_img) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is reused if the view is recreated, but the argument is read again and
        // initView binds it again.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.kg_mine_create_center_info_ui_new, null);
        }
        // Without arguments, viewType keeps its current value, which is 0 on first creation or the
        // already mapped 3 or 4 later, and initView then leaves it as it is.
        Bundle bundle = getArguments();
        if (bundle != null) {
            viewType = bundle.getInt(VIEW_TYPE_KEY);
        }
        initView(rootView);
        return rootView;
    }


    private void initView(View containerView) {
        ImageView backImg = (ImageView) containerView.findViewById(R.id.title_back_img);
        backImg.setOnClickListener(this);
        backImg.setVisibility(View.VISIBLE);

        TextView titleTx = (TextView) containerView.findViewById(R.id.title);
        infoView = (MineCreateCenterInfoView) containerView.findViewById(R.id.bb_create_videos_info);

        // 1 视频 -> 3 视频详情; 2 频道 -> 4 频道详情
        if (viewType == 1) {
            viewType = 3;
            StatisticsReporter.getInstance().reportCreatorShow("2");
        } else if (viewType == 2) {
            viewType = 4;
            StatisticsReporter.getInstance().reportCreatorShow("3");
        }
        titleTx.setText(viewType == 3
                ? R.string.bb_user_create_videos : R.string.bb_user_create_channels);

        bindStats();
    }


    private void bindStats() {
        // For videos, four items are shown in this order: yesterday's exposure, total exposure,
        // yesterday's plays and total plays. Each value is read from KgUserInfo once, here, when
        // the view is created.
        if (viewType == 3) {
            List<CreateInfoItem> infoItems = new ArrayList<>();

            CreateInfoItem yesterdayExposureItem = new CreateInfoItem();
            yesterdayExposureItem.value = KgUserInfo.getInstance().yesterdayExposure;
            yesterdayExposureItem.title = "昨日曝光量";

            CreateInfoItem totalExposureItem = new CreateInfoItem();
            totalExposureItem.value = KgUserInfo.getInstance().totalExposure;
            totalExposureItem.title = "累计曝光量";

            CreateInfoItem yesterdayPlaysItem = new CreateInfoItem();
            yesterdayPlaysItem.value = KgUserInfo.getInstance().yesterdayPlays;
            yesterdayPlaysItem.title = "昨日播放量";

            CreateInfoItem totalPlaysItem = new CreateInfoItem();
            totalPlaysItem.value = KgUserInfo.getInstance().totalPlays;
            totalPlaysItem.title = "累计播放量";

            CreateInfoItem totalCommentsItem = new CreateInfoItem();
            totalCommentsItem.value = KgUserInfo.getInstance().totalComments;
            totalCommentsItem.title = "累计评论量";

            CreateInfoItem totalLikesItem = new CreateInfoItem();
            totalLikesItem.value = String.valueOf(KgUserInfo.getInstance().getHeatNum());
            totalLikesItem.title = "累计点赞量";

            infoItems.add(yesterdayExposureItem);
            infoItems.add(totalExposureItem);
            infoItems.add(yesterdayPlaysItem);
            infoItems.add(totalPlaysItem);

            infoView.setData(infoItems, viewType, 2);
        } else {
            // For channels, and any type other than 3, three items are shown: yesterday's visits,
            // total visits, and total income, which is flagged for highlighting.
            List<CreateInfoItem> infoItems = new ArrayList<>();

            CreateInfoItem yesterdayFansItem = new CreateInfoItem();
            yesterdayFansItem.value = KgUserInfo.getInstance().yesterdayNewFans;
            yesterdayFansItem.title = "昨日新增粉丝";

            CreateInfoItem totalFansItem = new CreateInfoItem();
            totalFansItem.value = KgUserInfo.getInstance().fansCount;
            totalFansItem.title = "累计粉丝量";

            CreateInfoItem yesterdayVisitsItem = new CreateInfoItem();
            yesterdayVisitsItem.value = KgUserInfo.getInstance().yesterdayVisits;
            yesterdayVisitsItem.title = "昨日自频道访问量";

            CreateInfoItem totalVisitsItem = new CreateInfoItem();
            totalVisitsItem.value = KgUserInfo.getInstance().totalVisits;
            totalVisitsItem.title = "累计自频道访问量";

            CreateInfoItem totalIncomeItem = new CreateInfoItem();
            totalIncomeItem.value = KgUserInfo.getInstance().totalIncome;
            totalIncomeItem.isHighLight = true;
            totalIncomeItem.title = "累计收益";

            infoItems.add(yesterdayVisitsItem);
            infoItems.add(totalVisitsItem);
            infoItems.add(totalIncomeItem);

            infoView.setData(infoItems, viewType, 2);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void copyToClipboard(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager manager = (ClipboardManager) AppContext.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("label", text);
            manager.setPrimaryClip(clipData);
        } else {
            android.text.ClipboardManager manager = (android.text.ClipboardManager)
                    AppContext.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setText(text);
        }

        PromptHolder.getInstance().show(AppContext.getAppContext(), R.string.kg_share_copy_success);
    }
}
