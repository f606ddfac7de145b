package contract;

import com.mirovex.reader.model.BookBean;

import java.util.List;

/**
 * The screen of a paged book list (BookListPresenter): a page of books with the cursor of the next
 * page ("" when it was the last), or the failure.
 */
public interface BookListView {

    void onBooksLoaded(List<BookBean> dataList, String cursor);

    void onError(Throwable error);
}
