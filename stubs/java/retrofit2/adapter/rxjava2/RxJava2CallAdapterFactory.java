// Stand-in for Retrofit's RxJava 2 call adapter (retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory),
// made for the tree's renamed Observable gm.z_2, which the served adapter cannot produce: an API
// method returning z_2<T> gives a stream that runs the call when subscribed, emits the body of a
// successful response and completes, or ends with an IOException for an unsuccessful one.
package retrofit2.adapter.rxjava2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import gm.b0_2;
import gm.c0_2;
import gm.z_2;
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
        if (getRawType(returnType) != z_2.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("z_2 return type must be parameterized as z_2<Foo>");
        }
        final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, z_2<Object>>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public z_2<Object> adapt(final Call<Object> call) {
                return z_2.create(new c0_2<Object>() {
                    @Override
                    public void a(b0_2<Object> emitter) throws Exception {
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
