// Stand-in for RxJava 2's io.reactivex.ObservableOnSubscribe under the renamed package the code
// imports (rx): the source body Observable.create runs for each subscriber.
package rx;

public interface ObservableOnSubscribe<T> {

    void subscribe(ObservableEmitter<T> emitter) throws Exception;
}
