/*
 * Defines writer operations for status text, labels, and byte and short audio data. Every body is
 * empty, so calling any method here has no effect unless a subclass overrides it.
 */
package app.util3;

/**
 * 数据写入器
 */
public class Writer {
    /**
     * 重置
     */
    public void clear() {
    }

    /**
     * 设置总量
     */
    public void setLimit(int total) {
    }

    /**
     * 设置某条文本的打印
     */
    public void setLabel(int index, String text) {
    }

    /**
     * 设置当前状态文案
     */
    public void setText(String text) {
    }

    /**
     * 写数据流
     */
    public void writeBytes(byte[] data) {
    }

    /**
     * 写音频数据
     */
    public void writeShorts(short[] audioData, int shortReadSize) {
    }

    /**
     * 结束保存数据
     */
    public void flush() {

    }

    public void append(String newLine) {
    }

    public void appendShorts(short[] audioData, int shortReadSize) {

    }

}
