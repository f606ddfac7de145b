package fragmentstack;

import base.BackHandledFragment;

/** An activity that passes the back key to the fragment shown last (see BackHandledFragment). */
public interface BackHandlerOwner {
    void setSelectedFragment(BackHandledFragment selectedFragment);
}
