/*
 * Holds the content of one module: a ModuleTopicBean, lists of banners, icons and books, and two
 * ints, banner_ad_show_time and free_ad_seconds. The three list getters create and store an empty
 * ArrayList when the field is null, so they never return null, while getTopic can. The two ints
 * stay 0 when never set.
 */
package tv.yixia.bb.readerkit.mvp.bean;

import com.mirovex.reader.model.BookBean;

import java.util.ArrayList;
import java.util.List;

public class ModuleWrapBean {
    /**
     * topic : {...}
     * banner : [{...}]
     * icons : []
     * books : [{....}]
     */

    public ModuleTopicBean topic;
    public List<ModuleBannerBean> banner;
    public List<ModuleIconBean> icons;
    public List<BookBean> books;
    public int banner_ad_show_time;
    public int free_ad_seconds;

    /**
     * The created list is stored, so items added through it persist; after setBanner(null), the
     * next call creates a fresh list.
     */
    public List<ModuleBannerBean> getBanner() {
        if (banner == null) {
            banner = new ArrayList<>();
        }
        return banner;
    }

    public int getBanner_ad_show_time() {
        return banner_ad_show_time;
    }

    public List<BookBean> getBooks() {
        if (books == null) {
            books = new ArrayList<>();
        }
        return books;
    }

    public int getFree_ad_seconds() {
        return free_ad_seconds;
    }

    public List<ModuleIconBean> getIcons() {
        if (icons == null) {
            icons = new ArrayList<>();
        }
        return icons;
    }

    public ModuleTopicBean getTopic() {
        return topic;
    }

    public void setBanner(List<ModuleBannerBean> banner) {
        this.banner = banner;
    }

    public void setBanner_ad_show_time(int banner_ad_show_time) {
        this.banner_ad_show_time = banner_ad_show_time;
    }

    public void setBooks(List<BookBean> books) {
        this.books = books;
    }

    public void setFree_ad_seconds(int free_ad_seconds) {
        this.free_ad_seconds = free_ad_seconds;
    }

    public void setIcons(List<ModuleIconBean> icons) {
        this.icons = icons;
    }

    public void setTopic(ModuleTopicBean topic) {
        this.topic = topic;
    }
}
