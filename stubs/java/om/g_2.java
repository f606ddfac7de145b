// Stand-in for RxJava 2's io.reactivex.functions.Consumer under its obfuscated name om.g_2 (the
// plugin loader subscribes with it); the same callback as functions.ErrorConsumer.
package om;

public interface g_2<T> extends functions.ErrorConsumer<T> {
}
