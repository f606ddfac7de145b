package com.kg.v1.mine.message;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import category.CategoryBinder;

/**
 * Helpers of the message screens, called through {@link #Companion} as their Kotlin callers do.
 */
public final class MessageUtils {

    public static final Companion Companion = new Companion();

    /** Where the message screens were opened from ("main": the tab of the main screen). */
    static String messageSource;

    public static final class Companion {

        private Companion() {
        }

        public void setMessageSource(String source) {
            messageSource = source;
        }

        /** Every view under root (root included) that binds a message category, in layout order. */
        public List<CategoryBinder> findCategoryBinders(View root) {
            List<CategoryBinder> binders = new ArrayList<>();
            collect(root, binders);
            return binders;
        }

        private void collect(View view, List<CategoryBinder> binders) {
            if (view == null) {
                return;
            }
            if (view instanceof CategoryBinder) {
                binders.add((CategoryBinder) view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i), binders);
                }
            }
        }
    }

    /**
     * The messages are being opened: the stored unread counts (messages and gossip) go to 0 and
     * the red dots that show them are told.
     */
    public static void clearUnread() {
        app.prefs3.ConfigManager.getInstance().putInt("kg_message_count", 0);
        app.prefs3.ConfigManager.getInstance().putInt("kg_gossip_count", 0);
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.kg.v1.eventbus.MessageRetDotEvent(0, 0));
    }
}
