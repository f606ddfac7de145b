/*
 * A checked exception with only a message; callers must catch or declare it.
 */
package tv.yixia.bobo.moments.pub.data.albums;

/**
 * 本地相册缓存为空时抛出。
 */
public class LocalDBEmptyException extends Exception {

    public LocalDBEmptyException(String message) {
        super(message);
    }
}
