package views;

import java.util.List;

import tv.yixia.bb.readerkit.mvp.bean.BookResultBean;
import tv.yixia.bb.readerkit.mvp.bean.BookWrapBeanWithAd;

/**
 * The search-result screen (SearchResultPresenter): a page of results with the next page's cursor,
 * an ad to put among the last page of size results (loaded: the page was appended), or a failure.
 */
public interface SearchResultView {

    void showBooks(List<BookResultBean> dataList, String pageCursor);

    void insertAd(BookWrapBeanWithAd info, int size, boolean loaded);

    void onError(Throwable throwable);
}
