// Stand-in for RxJava 2's io.reactivex.ObservableOnSubscribe under its obfuscated name gm.c0_2: the
// source a stream made with z_2.create runs for each subscriber, pushing items into the emitter.
package gm;

public interface c0_2<T> {

    void a(b0_2<T> emitter) throws Exception;
}
