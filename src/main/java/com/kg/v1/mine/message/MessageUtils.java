package com.kg.v1.mine.message;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.card.CardDataItemForMain;
import com.mirovex.v3.model.media.BbMediaMark;
import com.mirovex.v3.model.media.BbMediaUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.AppContext;
import app.activity.MediaComment;
import app.activity.Message2;
import app.activity.MessageContent;
import app.statistics.StatisticsReporter;
import category.CategoryBinder;
import video.yixia.tv.bbfeedplayer.R;

/**
 * Helpers of the message screens, called through {@link #Companion} as their Kotlin callers do.
 */
public final class MessageUtils {

    public static final Companion Companion = new Companion();

    /** The message list's title for a category: its name, or "消息" for all messages. */
    public static String getTitleByCate(String cate) {
        return TextUtils.isEmpty(cate) || "all".equals(cate)
                ? AppContext.getContext().getString(R.string.kg_center_news) : cate;
    }

    /** The empty message list's tip for a category. */
    public static String getTipByCate(String cate) {
        return TextUtils.isEmpty(cate) || "all".equals(cate)
                ? AppContext.getContext().getString(R.string.message_list_empty)
                : AppContext.getContext().getString(R.string.message_list_empty_of, cate);
    }

    /** Records that a category's message list was shown. */
    public static void onCateShown(String cate) {
        Map<String, String> params = new HashMap<>();
        params.put("cate", TextUtils.isEmpty(cate) ? "all" : cate);
        params.put("source", messageSource == null ? "" : messageSource);
        StatisticsReporter.sendStatistic("message_cate_show", params);
    }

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

        /** The dot mark a mark message names, as the player shows marks. */
        public BbMediaMark toMediaMark(MediaComment mark) {
            BbMediaMark mediaMark = new BbMediaMark();
            mediaMark.setMarkId(String.valueOf(mark.getCommentId()));
            mediaMark.setMediaId(String.valueOf(mark.getMediaId()));
            mediaMark.setUserId(String.valueOf(mark.getUserId()));
            mediaMark.setText(mark.getText());
            mediaMark.setLocus(mark.getLocus());
            mediaMark.setStime(mark.getStartTime());
            mediaMark.setEtime(mark.getEndTime());
            mediaMark.setState(mark.getState());
            mediaMark.setMarkType(mark.getMarkType());
            mediaMark.setAudiourl(mark.getAudioUrl());
            mediaMark.setAudiodur(mark.getAudioDuration());
            mediaMark.setAddTime(mark.getAddTime());
            return mediaMark;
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
