/*
 * Contract for an audio output that takes a level and 16-bit sample arrays, can be started, and
 * reports whether it is ready and active.
 */
package app.media3;

public interface AudioSink {
    void setLevel(int level);

    void write(short[] samples);

    boolean isReady();

    void start();

    boolean isActive();
}
