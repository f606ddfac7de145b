// Stand-in for Glide's Transition (com.bumptech.glide.request.transition, served Glide 4.9.0) under its
// shortened name i2.f_2, as the share code's image targets receive it; it is the served interface
// under that name.
package i2;

import com.bumptech.glide.request.transition.Transition;

/** The transition Glide runs when it hands a loaded resource to a target. */
public interface f_2<R> extends Transition<R> {

    /** The given Glide transition under this name (null stays null). */
    static <R> f_2<R> of(final Transition<R> transition) {
        if (transition == null || transition instanceof f_2) {
            return (f_2<R>) transition;
        }
        return new f_2<R>() {
            @Override
            public boolean transition(R current, ViewAdapter adapter) {
                return transition.transition(current, adapter);
            }
        };
    }
}
