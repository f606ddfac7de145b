// Stand-in for Retrofit's RxJava 2 call adapter (retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory)
// over the served RxJava 2: an API method returning Observable<T> gives a stream that runs the call when
// subscribed, emits the body of a successful response and completes, or ends with an IOException for an
// unsuccessful one or one with no body.
package retrofit2.adapter.rxjava2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class RxJava2CallAdapterFactory extends CallAdapter.Factory {

    private RxJava2CallAdapterFactory() {
    }

    public static RxJava2CallAdapterFactory create() {
        return new RxJava2CallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("Observable return type must be parameterized as Observable<Foo>");
        }
        final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Observable<Object>>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public Observable<Object> adapt(final Call<Object> call) {
                return Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        // Each subscriber runs its own copy of the call.
                        Response<Object> response = call.clone().execute();
                        if (response.isSuccessful() && response.body() != null) {
                            emitter.onNext(response.body());
                            emitter.onComplete();
                        } else {
                            emitter.onError(new IOException("HTTP " + response.code() + " " + response.message()));
                        }
                    }
                });
            }
        };
    }
}
