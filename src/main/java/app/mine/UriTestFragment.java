/*
 * Lets a tester choose a set of server endpoints from a list and switch the app onto it. onCreate
 * reads the name of the current choice, and each onCreateView first parses the cached list and
 * then requests a fresh one over HTTP. Both paths go through parseUriList, which builds
 * ServerConfig items and posts them to mWorkerHandler; handleMessageImpl then fills the list and
 * the tips on screen. Submitting writes the chosen endpoints into ConfigManager, turns the test
 * environment on, resets the API client, clears ads, user info and cookies, and starts
 * MainActivity before finishing this page.
 */
package app.mine;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.ads.model.BbAdBean;
import com.pelteno.view.Tips;
import com.kg.v1.MainActivity;

import annotation.Nullable;

import app.activity.ServerConfig;
import app.base.ClientShowFragment;
import app.prefs3.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import debugconfig.DebugConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.bb.ApiClient;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * 切换测试服务器地址
 */
public class UriTestFragment extends ClientShowFragment implements android.view.View.OnClickListener, Tips.TipCallback {

    /**
     * Message codes that parseUriList and the request callback post to mWorkerHandler, read in
     * handleMessageImpl.
     */
    public static final int MSG_LOAD_SUCCESS = 1;
    public static final int MSG_LOAD_FAILED = 2;

    public android.view.View rootView;

    public RecyclerView recyclerView;
    public TextView title;
    public TextView uriTestText;
    public TextView submitText;
    public Tips tips;

    public List<ServerConfig> items;
    /**
     * Name of the last submitted server, read in onCreate; a parsed entry with the same name
     * starts out selected.
     */
    public String currentUri;
    public UriAdapter adapter;
    /**
     * Set when the cached list parsed into at least one entry; a later network failure then leaves
     * that list on screen instead of showing the retry tip.
     */
    public boolean cachedDataShown = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.kg_v1_uri_change_fragment_ly, null);
            items = new ArrayList<ServerConfig>();
            initView(rootView);
            title.setText(R.string.uri_test);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new UriAdapter();
            recyclerView.setAdapter(adapter);
        }
        // These run on every onCreateView, not only the first. The cache is shown at once, the
        // fresh request follows, and a successful response replaces the cached list.
        loadCachedList();
        requestUriList();
        return rootView;
    }

    @Override
    public void onRequestJump() {

    }

    @Override
    public void cmd(int what, Object... params) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before onCreateView, so the label in initView and the preselection in parseUriList
        // both see it.
        currentUri = ConfigManager.getConfig().getString("test_uri_name", "");
    }

    private void initView(android.view.View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        tips = (Tips) view.findViewById(R.id.uri_tips);
        title = (TextView) view.findViewById(R.id.title);
        uriTestText = (TextView) view.findViewById(R.id.uri_test_tx);
        submitText = (TextView) view.findViewById(R.id.uri_test_submit_tx);

        view.findViewById(R.id.title_back_img).setOnClickListener(this);
        tips.setTipCallback(this);
        submitText.setOnClickListener(this);
        uriTestText.setText(getString(R.string.uri_test_current_chose, currentUri));
    }

    @Override
    public void onRequestRetry() {
        // Called from the Tips retry view; it repeats the network request.
        requestUriList();
    }

    private void finishPage() {
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void handleMessageImpl(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_SUCCESS:
                // A missing or non-list payload shows a plain text tip and leaves submit enabled
                // under the default label; submitting with nothing selected then stores the
                // default name.
                if (msg.obj == null || !(msg.obj instanceof List)) {
                    tips.showTip(Tips.TipType.SimpleTextTip, "无数据");
                    submitText.setText(R.string.uri_test_default_chose);
                    submitText.setEnabled(true);
                } else {
                    tips.showTip(Tips.TipType.HideTip);
                    items.clear();
                    // The posted list is copied into the field, and replaceItems copies it again
                    // into the adapter's own list, so both lists hold the same ServerConfig
                    // objects.
                    items.addAll((List<ServerConfig>) msg.obj);
                    adapter.replaceItems(items);
                    submitText.setText(R.string.uri_test_submit_ok);
                    // Submit stays disabled until the user taps an entry.
                    submitText.setEnabled(false);
                }
                break;
            case MSG_LOAD_FAILED:
                if (!cachedDataShown) {
                    tips.showTip(Tips.TipType.Retry);
                    submitText.setText(R.string.uri_test_default_chose);
                    submitText.setEnabled(true);
                }
                break;
        }
    }

    public class UriAdapter extends RecyclerView.Adapter<UriViewHolder> {

        /**
         * Separate from the fragment's items field. replaceItems clears this list before copying,
         * so passing this same list to it would empty it.
         */
        public List<ServerConfig> items;

        public UriAdapter() {
            items = new ArrayList<ServerConfig>();
        }

        @Override
        public UriViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final android.view.View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.kg_v1_common_single_choice_item, parent, false);
            SkinManager.getInstance().applySkin(view, true);
            final UriViewHolder rv = new UriViewHolder(view);
            rv.label.setOnClickListener(UriTestFragment.this);
            return rv;
        }

        @Override
        public void onBindViewHolder(UriViewHolder holder, int position) {
            final ServerConfig serverConfig = items.get(position);
            holder.label.setText(serverConfig.toString());
            // The selected look follows the enabled flag, and the tag lets onClick find the tapped
            // entry.
            holder.label.setSelected(serverConfig.isEnabled());
            holder.label.setTag(serverConfig);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public void replaceItems(List<ServerConfig> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public static class UriViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public UriViewHolder(android.view.View itemView) {
            super(itemView);
            label = (TextView) itemView;
        }
    }

    @Override
    public void onClick(android.view.View v) {

        boolean isOptionClicked = false;

        // Entry labels carry their ServerConfig as a tag; the flag stops an entry tap from also
        // matching the id checks below.
        if (v.getTag() instanceof ServerConfig) {
            submitText.setEnabled(true);

            final ServerConfig currentReportOption = (ServerConfig) v.getTag();
            for (ServerConfig option : items) {
                // The identity comparison leaves only the tapped entry enabled; replaceItems then
                // redraws the rows from the fragment's list.
                option.setEnabled(currentReportOption == option);
            }
            adapter.replaceItems(items);
            isOptionClicked = true;
        }

        if (!isOptionClicked && v.getId() == R.id.title_back_img) {
            finishPage();
        } else if (!isOptionClicked && v.getId() == R.id.uri_test_submit_tx) {
            // The first enabled entry is the one saved. With none enabled, only the name key is
            // overwritten, and the endpoint keys keep their earlier values.
            ServerConfig selectedUri = null;
            for (ServerConfig option : items) {
                if (option.isEnabled()) {
                    selectedUri = option;
                    break;
                }
            }
            if (selectedUri != null) {
                ConfigManager.getConfig().putString("test_uri_name", selectedUri.getName());
                ConfigManager.getConfig().putString("test_uri_bb_api", selectedUri.getBoboApi());
                ConfigManager.getConfig().putString("test_uri_bb_config", selectedUri.getCfgApi());
                ConfigManager.getConfig().putString("test_uri_bb_red_package", selectedUri.getRedpackApi());
                ConfigManager.getConfig().putString("test_uri_bb_log_api", selectedUri.getLogApi());
                ConfigManager.getConfig().putString("test_uri_kd_api", selectedUri.getKandianApi());
            } else {
                ConfigManager.getConfig().putString("test_uri_name", "默认测试地址");
            }
            // These run before restartApp starts MainActivity, so the values are already in place
            // when it launches.
            ConfigManager.getConfig().putBoolean("test_env_switch", true);
            DebugConfig.setTestEnvEnabled(true);
            ApiClient.getInstance().resetApi();

            restartApp();
            finishPage();
        }
    }

    private void restartApp() {

        // Ads are cleared only while the activity is still alive; user info is cleared in every
        // case.
        if (getActivity() != null && !getActivity().isFinishing()) {
            BbAdBean.clearAd();
        }
        KgUserInfo.getInstance().clear();

        startActivity(new Intent(getActivity(), MainActivity.class));
        CookieManager.getInstance().removeAllCookie();
        // CookieManager.flush exists only from Lollipop on, so older releases sync through
        // CookieSyncManager instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getContext());
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    private void requestUriList() {
        // The loading tip stays until a handled message replaces it.
        tips.showTip(Tips.TipType.LoadingTip);
        NetGo.get("http://203.0.113.10:11000/get.json")
                .requestType(1)
                .enqueue(new UriListCallback());
    }

    public class UriListCallback extends StringCallback {
        @Override
        public void onFailure(NetException e) {
            // A network failure only posts MSG_LOAD_FAILED; whether anything is shown depends on
            // cachedDataShown.
            mWorkerHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            // A null response is treated as an empty body, and parseUriList returns on an empty
            // string without posting any message.
            parseUriList(response == null ? "" : response.getBody(), false);
        }
    }

    private void loadCachedList() {
        // Parsed with fromCache set, so an empty or unreadable cache is ignored rather than
        // reported as a failure.
        parseUriList(ConfigManager.getConfig().getString("uri_test_cache", ""), true);
    }

    private void parseUriList(String listStr, boolean fromCache) {
        if (!TextUtils.isEmpty(listStr)) {
            try {
                final JSONArray array = new JSONArray(listStr);
                if (array.length() > 0) {
                    // A local list, separate from the items field; the field's contents are
                    // replaced only when handleMessageImpl receives this list.
                    List<ServerConfig> items = new ArrayList<ServerConfig>();
                    for (int i = 0; i < array.length(); i++) {
                        final ServerConfig serverConfig = new ServerConfig();
                        final JSONObject jsonObj = array.optJSONObject(i);
                        // Entries that are not objects are skipped, so the list can be shorter
                        // than the array.
                        if (jsonObj != null) {
                            serverConfig.setName(jsonObj.optString("name"));
                            serverConfig.setBoboApi(jsonObj.optString("bobo_api"));
                            serverConfig.setRedpackApi(jsonObj.optString("redpack_api"));
                            serverConfig.setCfgApi(jsonObj.optString("cfg_api"));
                            serverConfig.setGameApi(jsonObj.optString("game_api"));
                            serverConfig.setKandianApi(jsonObj.optString("kandian_api"));
                            serverConfig.setLogApi(jsonObj.optString("log_api"));
                            // Preselects the entry whose name matches the last submitted one, so
                            // reopening the page shows the current choice.
                            serverConfig.setEnabled(serverConfig.getName().equals(currentUri));

                            items.add(serverConfig);
                        }
                    }
                    // Only a network result is written back to the cache, and only a cache hit
                    // sets cachedDataShown. For example, a valid fresh response becomes the next
                    // cache and also replaces the cached list on screen.
                    if (fromCache)
                        cachedDataShown = true;
                    else
                        ConfigManager.getConfig().putString("uri_test_cache", listStr);
                    Message msg = new Message();
                    msg.obj = items;
                    msg.what = MSG_LOAD_SUCCESS;
                    mWorkerHandler.sendMessage(msg);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached on an empty array or a parse error. Only the network path reports this as a
            // failure, and the cache path stays silent; for example, a response of [] posts
            // MSG_LOAD_FAILED.
            if (!fromCache)
                mWorkerHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
    }

}
