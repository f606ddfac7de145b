// Stand-in for Glide's SimpleTarget under the renamed name target.CardDataTracker, as the code uses it (a target
// whose onResourceReady gets the loaded resource); it hands on to the served Glide 4 SimpleTarget.
package target;

import com.bumptech.glide.request.target.SimpleTarget;

/**
 * A Glide target of the screen's full size (SIZE_ORIGINAL): the caller overrides onResourceReady.
 */
public abstract class CardDataTracker<T> extends SimpleTarget<T> {
}
