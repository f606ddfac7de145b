// Stand-in for Glide's RequestListener under the name g2.RequestListener, as the image loads
// implement it with their targets typed as imagetarget.CacheLog; it is a served Glide 4.9.0
// RequestListener, so Glide calls it directly.
package g2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import imagetarget.CacheLog;

public interface RequestListener<R> extends com.bumptech.glide.request.RequestListener<R> {

    /** The load failed; true means the listener has dealt with the target itself. */
    boolean onLoadFailed(GlideException e, Object model, CacheLog<R> target, boolean isFirstResource);

    /** The resource is ready; true means the listener has put it on the target itself. */
    boolean onResourceReady(R resource, Object model, CacheLog<R> target, DataSource dataSource,
                            boolean isFirstResource);

    @Override
    default boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource) {
        return onLoadFailed(e, model, CacheLog.TargetView.of(target), isFirstResource);
    }

    @Override
    default boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource,
                                    boolean isFirstResource) {
        return onResourceReady(resource, model, CacheLog.TargetView.of(target), dataSource, isFirstResource);
    }
}
