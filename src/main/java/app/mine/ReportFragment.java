/*
 * Lets the user pick one report reason for a video and submit it as a statistics event. onCreate
 * takes a ShareBean from the arguments, and the first onCreateView inflates the layout, parses the
 * reason list from a config JSON string and sets up the RecyclerView. Each item label is tagged
 * with its ReportOption and sends clicks to the fragment's onClick, which keeps at most one option
 * selected and enables the send button. Sending reports the chosen option's id together with the
 * video fields, shows a toast and clears the selection.
 */
package app.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.share.ShareBean;

import annotation.Nullable;

import app.account.PlayerHelper;
import app.prefs.BoboConfig;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.solvetra.qskinloader.SkinManager;

/**
 * 举报
 */
public class ReportFragment extends Fragment implements View.OnClickListener {

    public android.view.View rootView;

    public RecyclerView recyclerView;
    public TextView titleView;
    public TextView sendView;

    /**
     * Filled by initData. It stays null if the config string is empty or fails to parse, and the
     * adapter then reports zero items.
     */
    public List<ReportOption> options;
    public ReportAdapter adapter;

    /**
     * Source of the video fields sent with a report; it may be null, in which case each of those
     * fields is sent as an empty string.
     */
    public ShareBean shareBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Everything below runs only on the first call; later calls return the same view with its
        // adapter and selection unchanged.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.kg_v1_report_fragment_ly, null);
            initView(rootView);
            titleView.setText(R.string.reported);
            initData();
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new ReportAdapter();
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    private void initView(android.view.View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        titleView = (TextView) view.findViewById(R.id.title);
        sendView = (TextView) view.findViewById(R.id.report_send_tx);

        view.findViewById(R.id.title_back_img).setOnClickListener(this);
        sendView.setOnClickListener(this);
    }

    private void onClickBack() {
        getActivity().finish();
    }

    public void initData() {

        // The value is a JSON array of objects with id and text fields; the array written here is
        // the default passed to the lookup.
        final String reportOptions = BoboConfig.getInstance().getString(
                "kg_report_content_array", "[{\"id\":\"11\",\"text\":\"内容低俗\"},{\"id\":\"12\",\"text\":\"标题夸张\"},{\"id\":\"13\",\"text\":\"标题党、封面党\"},{\"id\":\"14\",\"text\":\"视频无意义拼凑\"},{\"id\":\"15\",\"text\":\"视频没头没尾\"},{\"id\":\"16\",\"text\":\"含有广告\"},{\"id\":\"17\",\"text\":\"重复推荐\"},{\"id\":\"18\",\"text\":\"视频无法播放\"},{\"id\":\"19\",\"text\":\"视频播放卡顿\"},{\"id\":\"20\",\"text\":\"视频声音和画面不同步\"},{\"id\":\"21\",\"text\":\"视频无声音\"}]");

        if (TextUtils.isEmpty(reportOptions))
            return;
        try {

            final JSONArray arr = new JSONArray(reportOptions);
            final int length = arr.length();

            // Sized to the array length, but entries that are not JSON objects are skipped, so the
            // list can end up shorter.
            options = new ArrayList<ReportOption>(length);

            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    final JSONObject jsonObject = arr.optJSONObject(i);
                    if (jsonObject != null) {

                        final ReportOption reportOption = new ReportOption();

                        // optString gives an empty string for a missing key rather than throwing,
                        // so incomplete entries are still listed.
                        reportOption.optionId = jsonObject.optString("id");
                        reportOption.text = jsonObject.optString("text");

                        options.add(reportOption);
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Null when the caller supplied no bean under this key.
            shareBean = (ShareBean) getArguments().getSerializable("params_sharebean");
        }
    }

    @Override
    public void onClick(android.view.View v) {

        boolean isOptionClicked = false;

        // Option labels carry their ReportOption as a tag, which is how they are told apart from
        // the back and send views. The flag keeps an option click from also matching the id checks
        // below.
        if (v.getTag() instanceof ReportOption) {
            sendView.setEnabled(true);

            final ReportOption currentReportOption = (ReportOption) v.getTag();
            for (ReportOption option : options) {
                // Compared by identity, so only the tapped option ends up selected and all the
                // others are cleared.
                option.selected = currentReportOption == option;
            }
            adapter.notifyDataSetChanged();
            isOptionClicked = true;
        }

        if (!isOptionClicked && v.getId() == R.id.title_back_img) {
            onClickBack();
        } else if (!isOptionClicked && v.getId() == R.id.report_send_tx) {
            submitReport();
        }
    }

    /**
     * Sends the first selected option, or null when nothing is selected, which sendReport ignores.
     */
    private void submitReport() {

        ReportOption selected = null;
        for (ReportOption option : options) {
            if (option.selected) {
                selected = option;
                break;
            }
        }

        sendReport(selected);
    }

    public class ReportAdapter extends RecyclerView.Adapter<ReportViewHolder> {

        public ReportAdapter() {
        }

        @Override
        public void onBindViewHolder(ReportViewHolder holder, int position) {
            final ReportOption option = options.get(position);
            holder.label.setText(option.text);
            holder.label.setSelected(option.selected);
            // The tag is what onClick reads to find which option was tapped.
            holder.label.setTag(option);
        }

        @Override
        public int getItemCount() {
            return options == null ? 0 : options.size();
        }

        @Override
        public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final android.view.View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.kg_v1_common_single_choice_item, parent, false);
            SkinManager.getInstance().applySkin(view, true);
            final ReportViewHolder rv = new ReportViewHolder(view);
            // Item clicks go to the fragment's onClick rather than being handled in the adapter.
            rv.label.setOnClickListener(ReportFragment.this);
            return rv;
        }
    }

    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public ReportViewHolder(android.view.View itemView) {
            super(itemView);
            // The root view of the item layout must itself be a TextView for this cast to hold.
            label = (TextView) itemView;
        }
    }

    public class ReportOption {
        /**
         * Sent as the report's type parameter.
         */
        public String optionId;
        public String text;
        public boolean selected;
    }


    private void sendReport(final ReportOption option) {

        if (option == null) {
            return;
        }

        // With no network, nothing is sent and the selection stays, so send can be tapped again.
        if (!PlayerHelper.checkNetwork()) {
            return;
        }

        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("videoId", shareBean == null ? "" : shareBean.getVideoId());
        params.put("mediaType", shareBean == null ? "" : String.valueOf(shareBean.getMediaType()));
        params.put("cardType", shareBean == null ? "" : String.valueOf(shareBean.getCardType()));
        params.put("channelId", shareBean == null ? "" : shareBean.getChannelId());
        params.put("impressionId", shareBean == null ? "" : shareBean.getImpressionId());
        params.put("markId", shareBean == null ? "" : shareBean.getDotMarkId());
        params.put("type", option.optionId);

        StatisticsReporter.sendStatistic("video_report", params);

        // The toast is shown as soon as sendStatistic returns.
        PromptHolder.getInstance().showToast(getActivity(), getResources().getString(R.string.reported_submit_ok));

        // After sending, the selection is cleared and send stays disabled until another option is
        // tapped.
        option.selected = false;
        sendView.setEnabled(false);
        adapter.notifyDataSetChanged();
    }
}
