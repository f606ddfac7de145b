package searchbar;

/**
 * One line of the rolling search bar: type 0 is the default tip, type 1 a pair of hot words from
 * the hot-word reply (secondWord may be null).
 */
public class SearchItem {

    public int type;
    public String firstWord;
    public String secondWord;

    public SearchItem(int type) {
        this.type = type;
    }

    public SearchItem(int type, String firstWord, String secondWord) {
        this.type = type;
        this.firstWord = firstWord;
        this.secondWord = secondWord;
    }
}
