package com.kg.v1.mine.message;

import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.card.CardDataItemForMain;
import com.mirovex.v3.model.media.BbMediaUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.activity.Message2;
import app.activity.MessageContent;
import app.statistics.StatisticsReporter;
import category.CategoryBinder;

/**
 * Helpers of the message screens, called through {@link #Companion} as their Kotlin callers do.
 */
public final class MessageUtils {

    public static final Companion Companion = new Companion();

    /** Where the message screens were opened from ("main": the tab of the main screen). */
    static String messageSource;

    /** The message page a card click came from. */
    public enum FromEnum {
        CommentPage, LikePage, DotPage, SysPage
    }

    /** What on a message card was clicked. */
    public enum ClickEnum {
        UserIcon, UserNick, VideoCover, Other
    }

    public static final class Companion {

        private Companion() {
        }

        /** Records a click on a message card: the page, the part clicked and the message's id. */
        public void reportClick(FromEnum from, ClickEnum click, String msgId) {
            Map<String, String> params = new HashMap<>();
            params.put("from", from.name());
            params.put("click", click.name());
            params.put("msgId", msgId == null ? "" : msgId);
            params.put("source", messageSource == null ? "" : messageSource);
            StatisticsReporter.sendStatistic("message_card_click", params);
        }

        /**
         * The user a message card shows: the item's own user, else the message's user, else the first
         * of the users it names; the one found is kept on the item. Null when there is none.
         */
        public BbMediaUser getMessageUser(CardDataItemForMain item) {
            if (item == null) {
                return null;
            }
            BbMediaUser user = item.getUser();
            Message2 message = item.getMessageItem();
            if (user == null && message != null && message.getContent() != null) {
                MessageContent content = message.getContent();
                user = content.getUser();
                if (user == null && content.getFromUserList() != null && !content.getFromUserList().isEmpty()) {
                    user = content.getFromUserList().get(0);
                }
                if (user != null) {
                    item.setUser(user);
                }
            }
            return user;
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
}
