/*
 * Debug screen that lists installed RePlugin plugins with their version and running state. It
 * offers two buttons per plugin: one launches the plugin's debug activity, the other uninstalls
 * the plugin. Plugin queries and uninstalls run on a single-thread executor, and results are
 * posted back to the UI thread to fill the ListView. The adapter reuses the activity's executor,
 * so that executor must exist before any row is clicked.
 */
package com.yixia.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.replugin.packages.PluginRunningList;
import com.yixia.base.util.DensityUtils;
import util.ListUtils;
import com.yixia.base.ui.BaseActivity;
import com.yixia.mp_plugin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TestPluginActivity extends BaseActivity {

    private ListView listView;

    /**
     * Public so the adapter's uninstall button can queue work on it. Having one thread means a
     * load and an uninstall never overlap.
     */
    public ExecutorService executor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before loadPlugins below, which submits to it immediately.
        executor = Executors.newFixedThreadPool(1);
        setContentView(R.layout.mpplugin_activity_test_plugin);

        listView = (ListView) findViewById(R.id.debug_plugin_list);
        loadPlugins();
    }

    private void loadPlugins() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Built on the worker thread and handed to the adapter unchanged. If no plugins
                // are found, the list is empty and the adapter shows no rows.
                final List<PluginInfoItem> items = new ArrayList<>();
                List<PluginInfo> plugins = RePlugin.getPluginInfoList();
                PluginRunningList runningList = RePlugin.getRunningPlugins();
                // The running list is copied into a plain List so that each plugin can be checked
                // by package-name membership. A null running list counts as nothing running.
                List<String> runnings = new ArrayList<>();
                if (runningList != null) {
                    for (String running : runningList) {
                        runnings.add(running);
                    }
                }
                if (ListUtils.isNotEmpty(plugins)) {
                    for (PluginInfo plugin : plugins) {
                        PluginInfoItem item = new PluginInfoItem();
                        item.packageName = plugin.getPackageName();
                        item.version = plugin.getVersion();
                        item.running = runnings.contains(item.packageName);
                        items.add(item);
                    }
                }
                // The adapter is set on the UI thread because views may not be touched from the
                // executor thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.setAdapter(new PluginListAdapter(items, TestPluginActivity.this));
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown stops new submissions, but tasks already queued, such as a pending uninstall,
        // still run.
        executor.shutdown();
    }

    private static class PluginInfoItem {
        public String packageName;
        public int version;
        public boolean running;
    }

    /**
     * Rows are built in code rather than inflated. Each holds a title and two buttons.
     */
    private static class PluginListAdapter extends BaseAdapter {

        List<PluginInfoItem> items = new ArrayList<>();

        private TestPluginActivity activity;

        public PluginListAdapter(List<PluginInfoItem> items,TestPluginActivity activity) {
            this.items = items;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        public PluginInfoItem getItemAt(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id, since items have no key of their own.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A new row is built only when there is no recycled view. Its children get framework
            // ids so that bindItem can find them again on reuse.
            if (convertView == null) {
                LinearLayout layout = new LinearLayout(viewGroup.getContext());
                layout.setOrientation(LinearLayout.HORIZONTAL);

                TextView title = new TextView(viewGroup.getContext());
                title.setId(android.R.id.title);

                Button but1 = new Button(viewGroup.getContext());
                but1.setText("卸载插件");
                but1.setId(android.R.id.button1);

                Button but2 = new Button(viewGroup.getContext());
                but2.setText("调试模式");
                but2.setId(android.R.id.button2);

                // The title has weight 1 and takes the width left after the two buttons, which are
                // 60dp each (converted to pixels through DensityUtils).
                layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                layout.addView(but1, new LinearLayout.LayoutParams(DensityUtils.dip2px(viewGroup.getContext(), 60.0F), LinearLayout.LayoutParams.MATCH_PARENT));
                layout.addView(but2, new LinearLayout.LayoutParams(DensityUtils.dip2px(viewGroup.getContext(), 60.0F), LinearLayout.LayoutParams.MATCH_PARENT));

                convertView = layout;
            }

            bindItem(convertView, getItemAt(i));

            return convertView;
        }

        /**
         * Both listeners are reattached on every bind because recycled rows must capture the item
         * now at that position, not the one they were built for.
         */
        private void bindItem(View convertView, final PluginInfoItem item) {
            TextView title = (TextView) convertView.findViewById(android.R.id.title);
            Button but1 = (Button) convertView.findViewById(android.R.id.button1);
            Button but2 = (Button) convertView.findViewById(android.R.id.button2);
            but2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the plugin again by package name and starts a fixed debug activity
                    // class inside that plugin.
                    PluginInfo pi = RePlugin.getPluginInfo(item.packageName);
                    String PACKAGE_NAME = pi.getPackageName();

                    String DEBUG_MODE_NAME = "com.yixia.plugin.DebugModeActivity";
                    Intent intent = RePlugin.createIntent(PACKAGE_NAME, DEBUG_MODE_NAME);
                    RePlugin.startActivity(activity, intent);
                }
            });
            title.setText(item.packageName + " ,ver = " + item.version + ",isRunning = " + item.running);
            but1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs on the activity's executor. The plugin is uninstalled, a stop broadcast
                    // is sent, and then System.exit(0) ends the whole process, so nothing after
                    // this runs.
                    activity.executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            RePlugin.uninstall(item.packageName);
                            activity.sendBroadcast(new Intent("com.yixia.extra.plugin.ACTION_STOP_PLUGIN"));
                            System.exit(0);
                        }
                    });
                }
            });
        }
    }

}
