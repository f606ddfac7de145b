// Stand-in for ButterKnife's butterknife.internal.DebouncingOnClickListener under its obfuscated
// name r0.c_2 (a = doClick), as the *_ViewBinding files use it; the served class does the work.
package r0;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public abstract class c_2 extends DebouncingOnClickListener {

    public abstract void a(View view);

    @Override
    public void doClick(View view) {
        a(view);
    }
}
