// Stand-in for the TDialog library's OnViewClickListener (obfuscated as u4.b_2): a click on one
// of the dialog's chosen views.
package u4;

import android.view.View;

public interface b_2 {
    void a(s4.b_2 holder, View view, r4.b_2 dialog);
}
