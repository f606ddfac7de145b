package views;

import com.mirovex.reader.model.BookBean;

import java.util.List;

/**
 * The search screen: the hot books to suggest (SearchViewPresenter), a word picked from the history
 * or the suggestions, and a history word removed (the word adapters).
 */
public interface SearchView {

    void showHotWords(List<BookBean> dataList);

    void onWordSelected(String word);

    void onHistoryRemoved(String word);
}
