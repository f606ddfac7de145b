package tv.yixia.bb.readerkit.mvp.bean;

/**
 * Where the user is in a book: the chapter last read, its title and when (seconds).
 */
public class BookReadBean {

    public int chapter;
    public String chapter_name;
    public long read_time;

    public String getChapter_name() {
        return chapter_name == null ? "" : chapter_name;
    }
}
