/*
 * Single-method callback that decides whether a log tag is accepted.
 */
package app.common.log;

/**
 * 接口，可以自行实现过滤被log的类
 */
public interface LogTagFilter {
    public boolean accept(String tag);
}
