// Stand-in for RxJava 1's rx.functions.Action1 under the obfuscated name the code imports (rx.a.b);
// RxJava 1 is served but its obfuscated member names do not fit (see libraries.md).
package rx.a;

public interface b<T> {

    void call(T t);
}
