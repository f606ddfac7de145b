package gr;

/**
 * Stand-in for the status listener of the IdealRecorder library (tech.oom.idealrecorder, not
 * served), under the short name the app imports it by: a() recording started, b(data, size) a
 * block of PCM samples, a(code, message) recording failed, b() recording stopped.
 */
public interface d_2 {

    void a();

    void b(short[] data, int size);

    void a(int code, String message);

    void b();
}
