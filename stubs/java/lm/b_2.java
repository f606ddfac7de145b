// Stand-in for RxJava 2's io.reactivex.disposables.Disposable under its obfuscated name lm.b_2, the handle
// an observer (gm.g0_2) is given when it subscribes. The draft store takes it and calls nothing on it.
package lm;

public interface b_2 {
}
