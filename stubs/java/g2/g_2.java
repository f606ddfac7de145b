// Stand-in for Glide's RequestListener under its obfuscated name g2.g_2 (both callbacks named a: the
// 4-argument one is onLoadFailed, the 5-argument one onResourceReady; targets typed as h2.p_2), as the
// image loads implement it. It is a served Glide 4.9.0 RequestListener, so Glide calls it directly.
package g2;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import h2.p_2;

public interface g_2<R> extends RequestListener<R> {

    /** The load failed; true means the listener has dealt with the target itself. */
    boolean a(GlideException e, Object model, p_2<R> target, boolean isFirstResource);

    /** The resource is ready; true means the listener has put it on the target itself. */
    boolean a(R resource, Object model, p_2<R> target, DataSource dataSource, boolean isFirstResource);

    @Override
    default boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource) {
        return a(e, model, TargetView.of(target), isFirstResource);
    }

    @Override
    default boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource,
                                    boolean isFirstResource) {
        return a(resource, model, TargetView.of(target), dataSource, isFirstResource);
    }

    /** Shows a Glide target under the h2.p_2 name; every call goes to the target itself. */
    final class TargetView<R> implements p_2<R> {

        private final Target<R> target;

        private TargetView(Target<R> target) {
            this.target = target;
        }

        @SuppressWarnings("unchecked")
        static <R> p_2<R> of(Target<R> target) {
            if (target == null || target instanceof p_2) {
                return (p_2<R>) target;
            }
            return new g_2.TargetView<>(target);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            target.onLoadStarted(placeholder);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            target.onLoadFailed(errorDrawable);
        }

        @Override
        public void onResourceReady(R resource, Transition<? super R> transition) {
            target.onResourceReady(resource, transition);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            target.onLoadCleared(placeholder);
        }

        @Override
        public void getSize(SizeReadyCallback cb) {
            target.getSize(cb);
        }

        @Override
        public void removeCallback(SizeReadyCallback cb) {
            target.removeCallback(cb);
        }

        @Override
        public void setRequest(Request request) {
            target.setRequest(request);
        }

        @Override
        public Request getRequest() {
            return target.getRequest();
        }

        @Override
        public void onStart() {
            target.onStart();
        }

        @Override
        public void onStop() {
            target.onStop();
        }

        @Override
        public void onDestroy() {
            target.onDestroy();
        }
    }
}
