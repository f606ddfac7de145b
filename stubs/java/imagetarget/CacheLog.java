// Stand-in for Glide's Target under the name imagetarget.CacheLog, as image-load listeners name the
// target in their callbacks (h2.CacheLog in one caller); it is the served Glide 4.9.0 Target, and
// TargetView shows any Glide target under this name.
package imagetarget;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public interface CacheLog<R> extends Target<R> {

    /** Shows a Glide target under the CacheLog name; every call goes to the target itself. */
    final class TargetView<R> implements CacheLog<R> {

        private final Target<R> target;

        private TargetView(Target<R> target) {
            this.target = target;
        }

        @SuppressWarnings("unchecked")
        public static <R> CacheLog<R> of(Target<R> target) {
            if (target == null || target instanceof CacheLog) {
                return (CacheLog<R>) target;
            }
            return new TargetView<>(target);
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
