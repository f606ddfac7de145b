// Stand-in for the image-compression library's compress listener under its obfuscated name ev.e_2
// (a = onSuccess), as TopicCreateFragment implements it: told when compression starts, with the
// compressed file, or with the error.
package ev;

import java.io.File;

public interface e_2 {

    void onStart();

    /** The compressed image file. */
    void a(File file);

    void onError(Throwable e);
}
