// Stand-in for RxJava 2's io.reactivex.functions.Function under the renamed package the code
// imports (functions): maps one value to another and may throw.
package functions;

public interface Function<T, R> {

    R apply(T t) throws Exception;
}
