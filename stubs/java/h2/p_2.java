// Stand-in for Glide's Target under its obfuscated name h2.p_2, as the load listeners name it;
// it is the served Glide 4.9.0 Target.
package h2;

import com.bumptech.glide.request.target.Target;

public interface p_2<R> extends Target<R> {
}
