package base;

import android.content.Context;
import android.os.Bundle;

import app.base.BaseListFragment;
import fragmentstack.BackHandlerOwner;

/**
 * A fragment that gets the back key first: when it starts it registers itself with its activity (a
 * BackHandlerOwner), which then asks onBackPressed before handling the key itself.
 */
public abstract class BackHandledFragment extends BaseListFragment {

    public BackHandlerOwner backHandlerOwner;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BackHandlerOwner) {
            backHandlerOwner = (BackHandlerOwner) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (backHandlerOwner != null) {
            backHandlerOwner.setSelectedFragment(this);
        }
    }

    @Override
    public void onDetach() {
        backHandlerOwner = null;
        super.onDetach();
    }

    /**
     * The arguments for a view made again for this fragment (it came back from the back stack): the
     * stack shows it with the arguments it was pushed with.
     */
    public Bundle getNewArguments() {
        return getArguments();
    }

    /** True when the fragment used the back key. */
    @Override
    public abstract boolean onBackPressed();
}
