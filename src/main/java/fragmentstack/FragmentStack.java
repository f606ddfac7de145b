package fragmentstack;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * A stack of fragments in one container of an activity: push adds a fragment over the current one
 * (kept in the back stack), pop goes back to the one below. Changes are made in a transaction
 * that commit carries out.
 */
public class FragmentStack {

    public final FragmentActivity activity;
    public final int containerId;
    public final FragmentManager fragmentManager;
    public FragmentTransaction transaction;
    public int enter, exit, popEnter, popExit;

    public FragmentStack(FragmentActivity activity, int containerId, FragmentManager fragmentManager) {
        this.activity = activity;
        this.containerId = containerId;
        this.fragmentManager = fragmentManager;
    }

    public static FragmentStack create(FragmentActivity activity, int containerId, FragmentManager fragmentManager) {
        return new FragmentStack(activity, containerId, fragmentManager);
    }

    /** False once the activity is finishing or its state is saved: no transaction may run. */
    public boolean isAvailable() {
        return !activity.isFinishing() && !fragmentManager.isDestroyed() && !fragmentManager.isStateSaved();
    }

    public void setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    private FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
            if (enter != 0 || exit != 0 || popEnter != 0 || popExit != 0) {
                transaction.setCustomAnimations(enter, exit, popEnter, popExit);
            }
        }
        return transaction;
    }

    /** Puts a new fragment of clazz (with arguments) on top; the first one is not kept in the back stack. */
    public void push(Class<? extends Fragment> clazz, String tag, Bundle args) {
        Fragment fragment = Fragment.instantiate(activity, clazz.getName(), args);
        FragmentTransaction t = transaction();
        Fragment current = fragmentManager.findFragmentById(containerId);
        if (current == null) {
            t.add(containerId, fragment, tag);
        } else {
            t.replace(containerId, fragment, tag);
            t.addToBackStack(tag);
        }
    }

    public void commit() {
        if (transaction != null) {
            transaction.commit();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    /** Goes back to the fragment below the top one; false when there is none. */
    public boolean pop() {
        if (fragmentManager.getBackStackEntryCount() == 0) {
            return false;
        }
        fragmentManager.popBackStackImmediate();
        return true;
    }

    /**
     * After a restart the fragment manager brings the fragments back itself; a transaction begun
     * before the restart is dropped.
     */
    public void restoreState(Bundle savedInstanceState) {
        transaction = null;
    }
}
