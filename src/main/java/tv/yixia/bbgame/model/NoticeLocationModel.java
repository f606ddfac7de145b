/*
 * Holds the vertical coordinate of the notice marquee. isValid accepts 0 and any positive value,
 * and rejects negatives and NaN, because NaN >= 0 is false.
 */
package tv.yixia.bbgame.model;

public class NoticeLocationModel {
    public float location; //消息跑马灯纵坐标
    public float getLocation() {
        return location;
    }
    public void setLocation(float location) {
        this.location = location;
    }
    public boolean isValid() {
        return location >= 0;
    }
}
