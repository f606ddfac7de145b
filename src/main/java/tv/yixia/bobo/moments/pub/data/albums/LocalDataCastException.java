/*
 * A checked exception carrying just a message and no cause.
 */
package tv.yixia.bobo.moments.pub.data.albums;

/**
 * 本地相册缓存的数据无法解析（结构已变）时抛出。
 */
public class LocalDataCastException extends Exception {

    public LocalDataCastException(String message) {
        super(message);
    }
}
