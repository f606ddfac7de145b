/*
 * Keeps a route table that maps path strings to Address entries built from a target class, and a
 * table of interceptors keyed by link name, both in static maps shared by all callers. Creating
 * the instance through init or getInstance runs initAddress, which fills the route table, and
 * registerAddress and registerInterCeptor can also add entries directly. matchPath resolves a path
 * to its Address, and matchInterCeptor merges link/priority pairs given as arrays and as lists
 * into registered interceptors sorted by priority. isEmpty reports whether any route has been
 * registered yet.
 */
package com.yixia.router.manager;

import android.text.TextUtils;

import com.yixia.feed.FeedOlnyFragment;
import com.yixia.daily.ui.DailySchoolActivity;
import com.yixia.daily.view.DailyPublishActivity;
import com.yixia.miaopai.faxian.ui.ui.DiscoveryInfoFragment;
import com.yixia.miaopai.mypage.MediaDetailActivity;
import com.yixia.miaopai.mypage.MediaDetailFragment;
import com.yixia.map.ui.MapFragment;
import com.yixia.mprecord.draft.MpRecordDraftActivity;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoActivity;
import com.yixia.mprecord.editvideo.ui.MpRecordMorePhotoFragment;
import com.yixia.mprecord.publish.MarkUserActivity;
import com.yixia.mprecord.publish.MpRecordPrePlayFragment;
import com.yixia.mprecord.publish.MpRecordPublishActivity;
import com.yixia.mprecord.record.MpRecordActivity;
import com.yixia.search.ui.SearchFragment;
import com.yixia.search.ui.user.MyPageSearchUserFragment;
import com.yixia.topic.ui.TopicFragment;
import com.yixia.videoeditor.chat.ConversationListActivity;
import com.yixia.videoeditor.comment.FeedCommentActivity;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.user.follow.ui.FollowMainFragment;
import com.yixia.videoeditor.user.login.ui.BindPhoneActivity;
import com.yixia.videoeditor.user.login.ui.BindWeiboActivity;
import com.yixia.videoeditor.user.login.ui.FindPwdActivity;
import com.yixia.videoeditor.user.login.ui.LoginActivity;
import com.yixia.videoeditor.user.mine.ui.MyPageActivity;
import com.yixia.videoeditor.user.mine.ui.MyPageFragment;
import com.yixia.videoeditor.user.mine.ui.OtherPageFragment;
import com.yixia.videoeditor.user.search.UserSearchActivity;
import com.yixia.videoeditor.user.search.UserSearchFragment;
import com.yixia.videoeditor.user.setting.ui.DiscoveryUserActivity;
import com.yixia.videoeditor.user.setting.ui.DiscoveryUserFragment;
import com.yixia.videoeditor.user.setting.ui.webview.WebViewActivity;

import io.rong.imkit.ChatUserDetailActivity;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 路由的单例管理类
 * 注册路由
 * 拦截器
 */
public class YxRouterManager {
    /**
     * The single instance, created lazily by init or getInstance while holding the class lock.
     */
    private static YxRouterManager yxRouterManager;
    /**
     * Route table keyed by Address path; Hashtable rejects null keys and values, so an Address
     * whose getPath() is null throws NullPointerException on registration, and a repeated path
     * replaces the earlier Address.
     */
    private static Map<String, Address> addresses = new Hashtable<>();
    /**
     * Interceptors keyed by link name; registerInterCeptor keeps the first one stored for a link,
     * so later registrations under the same name are dropped.
     */
    private static Map<String, Interceptor> interceptorMap = new Hashtable<>();

    /**
     * Fills the static route table; because the tables are static and a repeated path replaces its
     * old entry, constructing more than once re-registers the same routes without duplicating
     * them.
     */
    public YxRouterManager() {
        initAddress();
        initIntercept();
    }

    public static void initIntercept() {
    }

    /**
     * Same lazy creation as getInstance without returning the instance; the second null check
     * inside the lock stops two threads that both saw null from each building an instance.
     */
    public static void init() {
        if (yxRouterManager == null) {
            synchronized (YxRouterManager.class) {
                if (yxRouterManager == null) {
                    yxRouterManager = new YxRouterManager();
                }
            }
        }
    }

    /**
     * Returns the shared instance, building it, and with it the route table, on first use.
     */
    public static YxRouterManager getInstance() {
        if (yxRouterManager == null) {
            synchronized (YxRouterManager.class) {
                if (yxRouterManager == null) {
                    yxRouterManager = new YxRouterManager();
                }
            }
        }
        return yxRouterManager;
    }

    /**
     * Stores the Address under its own path, replacing any earlier Address with that path.
     */
    public static void registerAddress(Address address) {
        addresses.put(address.getPath(), address);
    }

    /**
     * First registration wins: an interceptor already stored for the link is kept and the new one
     * ignored; Hashtable throws NullPointerException for a null link, or for a null interceptor on
     * a new link.
     */
    public static void registerInterCeptor(String link, Interceptor interceptor) {
        Interceptor oldInterceptor = interceptorMap.get(link);
        if (oldInterceptor == null) {
            interceptorMap.put(link, interceptor);
        }
    }

    /**
     * @param interceptorLinks 拦截器标识
     * @param priorities 拦截优先级，只对此次拦截有效，小于0时以实现类提供的为准
     */
    public static Map<InterceptLinkPoint, Interceptor> matchInterCeptor(String[] interceptorLinks, int[] priorities,
                                                                        List<String> interceptorLinkList, List<Integer> priorityList) {
        Map<InterceptLinkPoint, Interceptor> mInterCeptorMap = null;
        if (interceptorMap != null) {
            // Entries are ordered by PriorityComparator, highest priority first; links of equal
            // priority are ordered by name, so each keeps its own entry.
            mInterCeptorMap = new TreeMap<InterceptLinkPoint, Interceptor>(new PriorityComparator());


            // Merged link-to-priority map; example: arrays {"A"},{5} and lists ["A","B"],[50,-1]
            // give A=5 and B=-1, the array priority winning for A.
            Map<String, Integer> customLinkMap = new HashMap<>();
            // Arrays are read only when both are non-null, non-empty and of equal length; a link
            // repeated within them keeps its last priority.
            if (interceptorLinks != null && priorities != null && interceptorLinks.length == priorities.length && interceptorLinks.length > 0) {
                for (int i = 0; i < interceptorLinks.length; i++) {
                    customLinkMap.put(interceptorLinks[i], priorities[i]);
                }
            }
            // Lists follow the same pairing rule, but a link already present, from the arrays or
            // earlier in the list, keeps its priority; a null element in priorityList throws
            // NullPointerException on unboxing.
            if (interceptorLinkList != null && priorityList != null && interceptorLinkList.size() == priorityList.size() && interceptorLinkList.size() > 0) {
                for (int i = 0; i < interceptorLinkList.size(); i++) {
                    String link = interceptorLinkList.get(i);
                    int priority = priorityList.get(i);
                    Integer oldPriority = customLinkMap.get(link);
                    if (oldPriority == null) {
                        customLinkMap.put(link, priority);
                    }
                }
            }


            // Continuing the example, B with -1 takes interceptor B's own getPriority(), while A
            // keeps 5 whatever interceptor A reports; a link with no entry in interceptorMap adds
            // nothing.
            for (Map.Entry<String, Integer> entry : customLinkMap.entrySet()) {
                String link = entry.getKey();
                int priority = entry.getValue();
                Interceptor interceptor = interceptorMap.get(link);
                InterceptLinkPoint interceptLinkPoint = new InterceptLinkPoint();
                if (interceptor != null) {
                    if (priority < 0) {
                        interceptLinkPoint.setPriority(interceptor.getPriority());
                        interceptLinkPoint.setLink(link);
                    } else {
                        interceptLinkPoint.setPriority(priority);
                        interceptLinkPoint.setLink(link);
                    }
                    mInterCeptorMap.put(interceptLinkPoint, interceptor);
                }
            }
        }
        // Ordered by descending priority; links with no registered interceptor are left out, so it
        // is empty when no link supplied by either pair of arguments has one.
        return mInterCeptorMap;
    }

    /**
     * Walks every registered Address and returns the first whose path equals the argument exactly;
     * a null or empty path, or no match, gives null.
     */
    public static Address matchPath(String path) {
        if (path == null || TextUtils.isEmpty(path)) {
            return null;
        }
        for (Address address : addresses.values()) {
            if (address.getPath().equals(path)) {
                return address;
            }
        }
        return null;
    }

    /**
     * True until a route is registered, for example before init or getInstance first runs.
     */
    public static boolean isEmpty() {
        return addresses.isEmpty();
    }


    /**
     * 初始化路由表
     */
    public static void initAddress() {
        // Every route path below begins with yx:miaopai/, and matchPath compares the full string,
        // so yx:miaopai/TopicFragment matches but TopicFragment alone does not.
        if (addresses == null) {
            addresses = new HashMap<>();
        }
        /**
         * 关注页
         */
        registerAddress(new Address("yx:miaopai/FollowMainFragment", FollowMainFragment.class));
        registerAddress(new Address("yx:miaopai/BindPhoneActivity", BindPhoneActivity.class));
        registerAddress(new Address("yx:miaopai/BindWeiboActivity", BindWeiboActivity.class));
        registerAddress(new Address("yx:miaopai/FindPwdActivity", FindPwdActivity.class));
        registerAddress(new Address("yx:miaopai/loginPage", LoginActivity.class));
        registerAddress(new Address("yx:miaopai/FragmentMyPage", MyPageFragment.class));
        registerAddress(new Address("yx:miaopai/FragmentOtherPage", OtherPageFragment.class));
        registerAddress(new Address("yx:miaopai/MyPageActivity", MyPageActivity.class));
        registerAddress(new Address("yx:miaopai/user.UserSearchActivity", UserSearchActivity.class));
        registerAddress(new Address("yx:miaopai/user.UserSearchFragment", UserSearchFragment.class));
        registerAddress(new Address("yx:miaopai/DiscoveryUserActivity", DiscoveryUserActivity.class));
        registerAddress(new Address("yx:miaopai/FragmentDiscoveryUser", DiscoveryUserFragment.class));
        registerAddress(new Address("yx:miaopai/WebViewActivity", WebViewActivity.class));
        registerAddress(new Address("yx:miaopai/ConversationListActivity", ConversationListActivity.class));
        /**
         * 搜索
         */
        registerAddress(new Address("yx:miaopai/search.MapFragment", MapFragment.class));
        registerAddress(new Address("yx:miaopai/MyPageSearchUserFragment", MyPageSearchUserFragment.class));

        //search
        registerAddress(new Address("yx:miaopai/SearchFragment", SearchFragment.class));
        registerAddress(new Address("yx:miaopai/TopicFragment", TopicFragment.class));
        //home
        registerAddress(new Address("yx:miaopai/home.HomeActivity", HomeActivity.class));
        registerAddress(new Address("yx:miaopai/FeedOlnyFragment", FeedOlnyFragment.class));
        //desc
        registerAddress(new Address("yx:miaopai/DailySchoolActivity", DailySchoolActivity.class));
        registerAddress(new Address("yx:miaopai/DiscoveryInfoFragmentRouter", DiscoveryInfoFragment.class));

        //mypage
        registerAddress(new Address("yx:miaopai/MediaDetailActivity", MediaDetailActivity.class));
        registerAddress(new Address("yx:miaopai/MediaDetailFragmentRouter", MediaDetailFragment.class));
        //comment
        registerAddress(new Address("yx:miaopai/FeedCommentActivity", FeedCommentActivity.class));
        //publish
        Address dailyPublishAdress = new Address("yx:miaopai/DailyPublishActivity", DailyPublishActivity.class);
        // Publish and record routes are built in a local so setExtras(2) can be applied before
        // registration; the other routes keep Address's default extras.
        dailyPublishAdress.setExtras(2);
        registerAddress(dailyPublishAdress);
        Address mpRecordDraftAddress = new Address("yx:miaopai/MpRecordDraftActivity", MpRecordDraftActivity.class);
        mpRecordDraftAddress.setExtras(2);
        registerAddress(mpRecordDraftAddress);
        Address mpRecordEditVideoAddress = new Address("yx:miaopai/MpRecordEditVideoActivity", MpRecordEditVideoActivity.class);
        mpRecordEditVideoAddress.setExtras(2);

        registerAddress(mpRecordEditVideoAddress);
        registerAddress(new Address("yx:miaopai/MpRecordMorePhotoFragment", MpRecordMorePhotoFragment.class));

        Address markUserAddress = new Address("yx:miaopai/MarkUserActivity", MarkUserActivity.class);
        markUserAddress.setExtras(2);
        registerAddress(markUserAddress);
        registerAddress(new Address("yx:miaopai/MpRecordPrePlayFragment", MpRecordPrePlayFragment.class));
        Address mpRecordPublishAddress = new Address("yx:miaopai/MpRecordPublishActivity", MpRecordPublishActivity.class);
        mpRecordPublishAddress.setExtras(2);
        registerAddress(mpRecordPublishAddress);
        Address mpRecordActivityAddress = new Address("yx:miaopai/MpRecordActivity",
                MpRecordActivity.class);

        // MpRecordActivity is the only route here given an interceptor link, at priority 100;
        // being non-negative, 100 takes precedence over the interceptor's own priority once the
        // link reaches matchInterCeptor, and the link resolves only if an interceptor was
        // registered under this exact string.
        String onRecordCeptorLink = "MyRecordPermissionInterceptor";
        mpRecordActivityAddress.addInterceptLink(onRecordCeptorLink, 100);
        mpRecordActivityAddress.setExtras(2);
        registerAddress(mpRecordActivityAddress);

        //conversation
        registerAddress(new Address("yx:miaopai/ChatUserDetailActivity", ChatUserDetailActivity.class));
    }

    /**
     * Used as the TreeMap comparator in matchInterCeptor, so it alone decides which keys count as
     * equal: two points collapse into one entry only when both priority and link match, which
     * unique links from customLinkMap never produce.
     */
    public static class PriorityComparator implements Comparator<InterceptLinkPoint> {

        @Override
        public int compare(InterceptLinkPoint lhs, InterceptLinkPoint rhs) {
            // Example: lhs 100 and rhs 20 give 20 - 100 = -80, so 100 sorts first. Equal
            // priorities are ordered by link, so two links are never the same key. This holds
            // only while the difference fits in an int.
            int order = rhs.getPriority() - lhs.getPriority();//降序排列,优先级越大，权重越高
            return order != 0 ? order : lhs.getLink().compareTo(rhs.getLink());
        }
    }

}
