package o4;

import com.mirovex.v3.model.VideoMarkBean;

/**
 * A video mark (dot) was tapped: the mark with the page it was shown on (pageType), its kind
 * (type 1 image, 2 video) and the topic tag and id it is counted under.
 */
public class SourceInfo {

    private final Mark data;

    public SourceInfo(Mark data) {
        this.data = data;
    }

    public Mark getData() {
        return data;
    }

    public static class Mark extends VideoMarkBean {
        public int pageType;
        public int type;
        public String tag;
        public String id;

        public Mark(String imagePath, int displayType, int pageType, int type, String tag, String id) {
            super(imagePath, displayType);
            this.pageType = pageType;
            this.type = type;
            this.tag = tag;
            this.id = id;
        }
    }
}
