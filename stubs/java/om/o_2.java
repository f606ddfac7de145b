// Stand-in for RxJava 2's io.reactivex.functions.Function under its obfuscated name om.o_2: the
// mapping z_2.map applies to each item.
package om;

public interface o_2<T, R> {

    R apply(T t) throws Exception;
}
