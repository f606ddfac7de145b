/*
 * Fills a notification RemoteViews from the NotificationConfig loaded once in the constructor.
 * build turns each present entry among wifi, calendar, video and close into an item holding a
 * layout, a position and an open flag. It sorts the items by position, clears the root container,
 * adds one of four frame layouts chosen by where the wifi item landed, then inflates each item
 * whose flag is 1 into slots 1 to 4 in sorted order. Any exception inside build is printed, and
 * the views keep whatever was done up to that point.
 */
package app.notify;

import android.content.Context;
import android.widget.RemoteViews;

import com.lanveto.player.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.activity.NotificationConfig;
import app.prefs3.AppPreferences;

public class CalendarNotificationBuilder {

    public NotificationConfig data;
    public Context context;
    public RemoteViews views;

    public CalendarNotificationBuilder(Context context, RemoteViews views) {
        this.context = context;
        this.views = views;
        data = NotificationConfig.load();
    }

    public static CalendarNotificationBuilder create(Context context, RemoteViews views) {
        return new CalendarNotificationBuilder(context, views);
    }

    /**
     * Reports data when any one of the six entries is present, activity and weather included,
     * though build places neither of those.
     */
    public static boolean hasCalendarData() {
        NotificationConfig data = NotificationConfig.load();
        if (data == null) {
            return false;
        }

        if (data.getActivity() == null && data.getCalender() == null
                && data.getClose() == null && data.getVideo() == null
                && data.getWeather() == null && data.getWifi() == null) {
            return false;
        }

        return true;
    }

    public void build() {
        try {

            // With no config the views are left as they were, not even cleared.
            if (data == null) {
                return;
            }

            ArrayList<NotificationItem> items = new ArrayList<>();

            if (data.getWifi() != null) {
                items.add(new NotificationItem(R.layout.kg_notification_wifi_calendar_view_wifi_item, data.getWifi().getPosition(), data.getWifi().getOpen()));
            }

            // The boolean preference chooses between two calendar layouts; when it is unset, the
            // old-style layout is used.
            if (AppPreferences.getInstance().getBoolean("bobo_wearther_open", false)) {
                if (data.getCalender() != null) {
                    items.add(new NotificationItem(R.layout.kg_notification_wifi_calendar_view_calender_item, data.getCalender().getPosition(), data.getCalender().getOpen()));
                }
            } else {
                if (data.getCalender() != null) {
                    items.add(new NotificationItem(R.layout.kg_notification_wifi_calendar_view_calender_old_item, data.getCalender().getPosition(), data.getCalender().getOpen()));
                }
            }

            if (data.getVideo() != null) {
                items.add(new NotificationItem(R.layout.kg_notification_wifi_calendar_view_app_item, data.getVideo().getPosition(), data.getVideo().getOpen()));
            }

            if (data.getClose() != null) {
                items.add(new NotificationItem(R.layout.kg_notification_wifi_calendar_view_close_item, data.getClose().getPosition(), data.getClose().getOpen()));
            }

            // 排序
            sortItems(items);

            // 清空所有子View
            views.removeAllViews(R.id.root_notify_view);

            // There are at most four items, so the index is 0 to 3 and one frame is always added.
            // Example: positions wifi 2, calendar 1, video 3 and close 4 sort to calendar, wifi,
            // video, close; wifi lands at index 1, so frame view_1 is used.
            int index = findWifiItemIndex(items);
            RemoteViews itemView;
            switch (index) {
                case 0:
                    itemView = inflateLayout(R.layout.kg_notification_wifi_calendar_view_0);
                    views.addView(R.id.root_notify_view, itemView);
                    break;
                case 1:
                    itemView = inflateLayout(R.layout.kg_notification_wifi_calendar_view_1);
                    views.addView(R.id.root_notify_view, itemView);
                    break;
                case 2:
                    itemView = inflateLayout(R.layout.kg_notification_wifi_calendar_view_2);
                    views.addView(R.id.root_notify_view, itemView);
                    break;
                case 3:
                    itemView = inflateLayout(R.layout.kg_notification_wifi_calendar_view_3);
                    views.addView(R.id.root_notify_view, itemView);
                    break;
            }

            // Slot n takes the item at sorted index n-1. An item whose flag is not 1 leaves its
            // slot empty, and later items do not move up to fill it.
            if (items.size() > 0 && items.get(0).shown == 1) {
                itemView = inflateLayout(items.get(0).layoutId);
                views.addView(R.id.layout_pos_1, itemView);
            }

            if (items.size() > 1 && items.get(1).shown == 1) {
                itemView = inflateLayout(items.get(1).layoutId);
                views.addView(R.id.layout_pos_2, itemView);
            }

            if (items.size() > 2 && items.get(2).shown == 1) {
                itemView = inflateLayout(items.get(2).layoutId);
                views.addView(R.id.layout_pos_3, itemView);
            }

            if (items.size() > 3 && items.get(3).shown == 1) {
                itemView = inflateLayout(items.get(3).layoutId);
                views.addView(R.id.layout_pos_4, itemView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sortItems(ArrayList<NotificationItem> items) {
        Collections.sort(items, new Comparator<NotificationItem>() {
            @Override
            public int compare(NotificationItem left, NotificationItem right) {
                // Returns only the sign of the difference. Collections.sort is stable, so items
                // with equal positions keep the order they were added in: wifi, calendar, video,
                // close.
                int diff = left.order - right.order;
                return diff == 0 ? 0 : (diff > 0 ? 1 : -1);
            }
        });
    }

    /**
     * Returns 0 both when wifi is first and when there is no wifi item, so both cases get frame
     * view_0.
     */
    private int findWifiItemIndex(ArrayList<NotificationItem> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).layoutId == R.layout.kg_notification_wifi_calendar_view_wifi_item) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Makes a new RemoteViews for this app's package on each call, so every frame and slot gets
     * its own instance.
     */
    private RemoteViews inflateLayout(int layoutId) {
        return new RemoteViews(context.getPackageName(), layoutId);
    }

    /**
     * order and shown hold the position and open values of one config entry.
     */
    public static class NotificationItem {
        public int layoutId;
        public int order;
        public int shown;

        public NotificationItem(int layoutId, int order, int shown) {
            this.layoutId = layoutId;
            this.order = order;
            this.shown = shown;
        }
    }

}
