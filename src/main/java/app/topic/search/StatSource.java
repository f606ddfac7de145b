/*
 * Lazily builds one shared StatSource that holds the source codes for the topic list and topic
 * search entry points.
 */
package app.topic.search;

/**
 * 话题使用渠道入口
 */
public abstract class StatSource {

    public final String SOURCE_TOPIC_LIST = "20";
    public final String SOURCE_TOPIC_SEARCH = "21";
    public static StatSource instance;

    public StatSource() {
    }

    /**
     * The null check is repeated under the class lock, so concurrent first calls create only one
     * DefaultStatSource.
     */
    public static StatSource getInstance() {
        if (instance == null) {
            synchronized (StatSource.class) {
                if (instance == null) {
                    instance = new DefaultStatSource();
                }
            }
        }

        return instance;
    }

    public static class DefaultStatSource extends StatSource {
    }

}
