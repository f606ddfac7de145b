/*
 * Marks a list entry as an advert by setting isAdvert and carrying a TTNativeAd in place of a
 * book; getBook returns null for these entries.
 */
package tv.yixia.bb.readerkit.mvp.bean;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.mirovex.reader.model.BookBean;
import com.mirovex.reader.model.BookWrapBean;

public class BookWrapBeanWithAd extends BookWrapBean {

    public TTNativeAd nativeAd;

    public BookWrapBeanWithAd(TTNativeAd nativeAd) {
        this.isAdvert = true;
        this.nativeAd = nativeAd;
    }

    public TTNativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public BookBean getBook() {
        return null;
    }
}
