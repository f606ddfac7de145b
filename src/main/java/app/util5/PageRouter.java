/*
 * Opens the reader's screens from anywhere given a Context. Each method builds an Intent or a
 * fragment request with that screen's extras and passes it to a launcher helper. Web content,
 * including the agreement, about-us and book pages, goes through openH5, which always adds the
 * title and URL under fixed keys. openBook and openBanner also report the click to the tracking
 * helpers, and openBanner picks the screen from the banner's action code. The extra keys are
 * shared with the target activities, so renaming one here breaks how that screen reads it.
 */
package app.util5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirovex.reader.model.BookBean;

import annotation.NonNull;

import navigation.ActionHandler;
import navigation.PageNavigator;

import tv.yixia.bb.readerkit.R;
import tv.yixia.bb.readerkit.activity.BookListActivity;
import tv.yixia.bb.readerkit.activity.BookRecordActivity;
import tv.yixia.bb.readerkit.activity.BookStoreActivity;
import tv.yixia.bb.readerkit.activity.CategoryChildActivity;
import tv.yixia.bb.readerkit.activity.SearchActivity;
import tv.yixia.bb.readerkit.activity.SearchResultActivity;
import tv.yixia.bb.readerkit.activity.SimpleFragmentActivity;
import tv.yixia.bb.readerkit.activity.TopicDetailActivity;
import tv.yixia.bb.readerkit.activity.TopicListActivity;
import tv.yixia.bb.readerkit.fragment.BookCategoryFragment;
import tv.yixia.bb.readerkit.fragment.UserPreferenceFragment;
import tv.yixia.bb.readerkit.mvp.bean.CategoryBean;
import tv.yixia.bb.readerkit.mvp.bean.ModuleBannerBean;
import tv.yixia.bb.readerkit.webview.H5DeepCustomizedActivity;

import tracking.DeliveryHelper;
import tracking.StatsCollector;

import app.prefs3.ConfigManager;

import video.yixia.tv.lab.utils.IntentUtils;

/**
 * APP页面路由封装
 */
public class PageRouter implements PageNavigator, ActionHandler {


    /**
     * 跳转至书城页面
     *
     * @param extras  传递的参数，可为null
     */
    public static void openBookStore(Context context, Bundle extras) {
        Intent intent = new Intent(context, BookStoreActivity.class);
        // extras may be null; when given, all of its entries are copied into the intent.
        if (extras != null) {
            intent.putExtras(extras);
        }
        IntentUtils.safeStartActivity(context, intent);
    }

    /**
     * 搜索结果
     */
    public static void openSearchResult(Context context, String word) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        // The search result screen reads the query under the key word.
        intent.putExtra("word", word);
        IntentUtils.safeStartActivity(context, intent);
    }

    /**
     * 追书记录
     */
    public static void openBookRecord(Context context) {
        Intent intent = new Intent(context, BookRecordActivity.class);
        IntentUtils.safeStartActivity(context, intent);
    }

    /**
     * 全部分类
     */
    public static void openBookCategory(Context context) {
        // Opens the category fragment inside the generic fragment host, with no arguments.
        SimpleFragmentActivity.startFragment(context, BookCategoryFragment.class, null);
    }

    /**
     * 搜索页面
     */
    public static void openSearch(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        IntentUtils.safeStartActivity(context, intent);
    }

    /**
     * 活动列表
     */
    public static void openTopicList(Context context) {
        Intent intent = new Intent(context, TopicListActivity.class);
        IntentUtils.safeStartActivity(context, intent);
    }

    /**
     * 个性化设置
     */
    public static void openUserPreference(Context context) {
        SimpleFragmentActivity.startFragment(context, UserPreferenceFragment.class, null);

    }

    /**
     * 活动详情
     */
    public static void openTopicDetail(Context context, String id, String title) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("", id);
        intent.putExtra("title", title);
        IntentUtils.safeStartActivity(context, intent);
    }

    /**
     * 跳转用户协议页面
     */
    public static void openUserAgreement(Context context) {
        // The agreement URL is read from the config store under preference_agreement, with an
        // empty default. The page title comes from a string resource.
        String preference = ConfigManager.getInstance().getString("preference_agreement", "");
        openH5(context, context.getString(R.string.kd_reader_agreement_preference), preference, null);
    }

    /**
     * 跳转分类层次页面
     */
    public static void openCategory(Context context, CategoryBean data) {
        Intent intent = new Intent(context, CategoryChildActivity.class);
        // putExtra accepts the bean only because CategoryBean is Parcelable or Serializable, so
        // that must stay true.
        intent.putExtra("data", data);
        IntentUtils.safeStartActivity(context, intent);
    }

    /**
     * 跳转文章
     */
    public static void openBook(Context context, BookBean book_bean, String channel_id) {
        Bundle extras = new Bundle();
        // book_bean must not be null, because its H5 URL and name are read right away. The bean
        // travels in the bundle under _bookBean, with needUserInfo set to true.
        extras.putParcelable("_bookBean", book_bean);
        extras.putBoolean("needUserInfo", true);
        // A book opens as a web page at the bean's H5 URL, with no title.
        PageRouter.openH5(context, null, book_bean.getH5_url(), extras);
        // Appending "" turns the book id into text for the click record. The read-book counter
        // goes up on every open, after the page is requested.
        DeliveryHelper.trackClick(channel_id, book_bean.getBook_name(), book_bean.getBook_id() + "");
        StatsCollector.getInstance().addReadBook();
    }

    /**
     * 列表页面
     */
    public static void openBookList(Context context, String id, String title, boolean type) {
        Intent intent = new Intent(context, BookListActivity.class);
        // BookListActivity reads title, id and type under these keys; type is passed as a boolean.
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        IntentUtils.safeStartActivity(context, intent);
    }

    /**
     * 跳转H5页面
     */
    public static void openH5(Context context, String openTitle, String webUrl, Bundle extras) {
        // A null bundle is replaced by a new one. A caller's bundle is written into, and any
        // openTitle or webUrl it already held is overwritten.
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("openTitle", openTitle);
        extras.putString("webUrl", webUrl);
        Intent intent = new Intent(context, H5DeepCustomizedActivity.class);
        intent.putExtras(extras);
        IntentUtils.safeStartActivity(context, intent);
    }

    /**
     * 跳转关于我们
     */
    public static void openAboutUs(Context context) {
        // Follows the same pattern as the agreement page, with the URL under prefernece_about_us.
        String url = ConfigManager.getInstance().getString("prefernece_about_us", "");
        openH5(context, context.getString(R.string.kd_reader_about_us), url, null);
    }

    /**
     * 跳转页面模块Banner
     */
    public static void openBanner(Context context, ModuleBannerBean moduleBannerBean) {
        if (moduleBannerBean == null) {
            return;
        }
        // Action 1 opens a topic with the banner target as its id and no title. Action 2 hands the
        // target to openTarget. Action 3 opens the target as a web URL and records a click. Any
        // other code, and a null banner, do nothing.
        switch (moduleBannerBean.getAction()) {
            case 1:
                openTopicDetail(context, moduleBannerBean.getTarget(), "");
                break;
            case 2:
                openTarget(context, moduleBannerBean.getTarget());
                break;
            case 3:
                openH5(context, "", moduleBannerBean.getTarget(), null);
                DeliveryHelper.trackClick("", "", "");
                break;
            default:
                break;
        }
    }

    public static void openTarget(Context context, String target) {
    }

    @Override
    public void openTargetWithCode(@NonNull Context context, @NonNull String target, int requestCode) {

    }
}
