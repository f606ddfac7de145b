package module;

import android.app.Activity;

/**
 * What the app offers the modules that cannot see its classes: a numbered action on a page
 * (what: 1 opens the page of fragments with the given arguments) and opening an item.
 */
public interface ModuleInvoker {

    Object invoke(int what, Object dst, Object... args);

    void openItem(Activity activity, Object item);
}
