/*
 * Holds one overlay mark and its on-screen placement, which calculatePosition computes from layout
 * JSON stored in the mark; the getters then supply the size, rotation, type and audio details.
 */
package app.dot.listener;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;

import org.json.JSONObject;

public class DotImageBean {

    public int posX;
    public int posY;
    public int width;
    public int height;
    public int angle;
    public boolean fullScreen;

    public int displayType;

    public String path;

    public BbMediaMark mark;

    public BbMediaItem mediaItem;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path != null ? path : "";
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAngle() {
        return angle;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
    public int getType() {
        return displayType;
    }

    public boolean isImageType() {
        return displayType == 2;
    }

    public BbMediaMark getMark() {
        return mark;
    }

    public void setMark(BbMediaMark mark) {
        this.mark = mark;
    }

    public String getAudioUrl() {
        return mark.getAudiourl();
    }

    public boolean isValid() {
        // Width and height stay zero until calculatePosition succeeds, so a bean that has not been
        // positioned is invalid; mark must be set.
        return width > 10 && height > 10 && mark.getAudiourl() != null;
    }

    public int getDurationSeconds() {
        // Converts the mark's millisecond span to whole seconds by truncating, with a floor of 1:
        // 4500 ms gives 4 and 300 ms gives 1.
        return Math.max((int) ((mark.getEtime() - mark.getStime()) / 1000L), 1);
    }

    public BbMediaItem getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(BbMediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    /**
     * 计算打点坐标
     */
    public void calculatePosition(int xWidth, int xHeight) {
        // Without a mark or layout JSON, the previous placement is kept.
        if (mark == null || mark.getAudioExt() == null) return;
        try {
            JSONObject obj = new JSONObject(mark.getAudioExt());
            // All four required keys are read before any field is written, so a missing key
            // throws, the exception is caught below, and every field stays unchanged.
            int preX = obj.getInt("posX");
            int preY = obj.getInt("posY");
            int preW = obj.getInt("width");
            int preH = obj.getInt("height");
            int preA = obj.optInt("angle", 0);
            fullScreen = obj.optBoolean("full", false);
            displayType = obj.optInt("displayType", 0);
            // Coordinates are in ten-thousandths of the container: posX 2500 in a view 1080 wide
            // gives 270.
            posX = (int) (preX * xWidth / 10000f);
            posY = (int) (preY * xHeight / 10000f);
            width = (int) (preW * xWidth / 10000f);
            height = (int) (preH * xHeight / 10000f);
            angle = preA;
            mark.setDisplayType(displayType);
        } catch (Exception e){
            e.printStackTrace();
        }



    }

}
