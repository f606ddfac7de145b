// Stand-in for the image library's generated request manager (Glide's GlideRequests) under the obfuscated
// package gv, as gv.b_2 hands it out; it wraps the served Glide 4.9.0 RequestManager.
package gv;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;

public class d_2 {

    public final RequestManager requests;

    public d_2(RequestManager requests) {
        this.requests = requests;
    }

    /** Loads the url (or path) as a drawable. */
    public e_2<Drawable> a(String url) {
        return new e_2<>(requests.load(url));
    }
}
