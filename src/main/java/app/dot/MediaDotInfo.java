/*
 * Holds a title, a media mark and a list of dot points. When no list is set, getDots creates and
 * stores an empty one, so it never returns null. getTitleOrEmpty returns an empty string in place
 * of a null title.
 */
package app.dot;

import com.mirovex.v3.model.media.BbMediaMark;
import com.kg.v1.index.dot.DotPoint;

import java.util.ArrayList;
import java.util.List;

public class MediaDotInfo {
    
    public String title;
    
    public BbMediaMark media;
    
    public List<DotPoint> dots;
    
    public void setTitle(String title){
        this.title = title;
    }

    public List<DotPoint> getDots(){
        if(dots == null){
            dots = new ArrayList<>();
        }
        return dots;
    }

    public String getTitleOrEmpty(){
        return title==null?"":title;
    }

    public BbMediaMark getMedia() {
        return media;
    }

    public void setMedia(BbMediaMark media) {
        this.media = media;
    }

    public void setDots(List<DotPoint> dots) {
        this.dots = dots;
    }
}
