/*
 * Static registry holding one SwipeBackBuilder per Activity, in a stack ordered by first attach.
 * Lookups scan the stack and match activities by reference. getPrevious returns the entry just
 * below a given builder, which SwipeCallback slides during a swipe. attach creates an entry if
 * needed and always rebuilds its layout. remove takes the entry out of the stack.
 */
package app.swipeback;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.Stack;

public class SwipeBackManager {

  public static final Stack<SwipeBackBuilder> activityStack = new Stack<>();

  public static void clearStack() {
    if (activityStack != null) {
      activityStack.clear();
    }
  }

  public static void detach(Activity context) {
    SwipeBackBuilder swipeBuilder = findByActivity(context);
    if (swipeBuilder != null) {
      swipeBuilder.release();
    }
  }

  public static SwipeBackBuilder getOrCreate(Activity context) {
    SwipeBackBuilder swipeBuilder = findByActivity(context);
    // A null activity returns null, and no builder is created for it.
    if (swipeBuilder == null && context != null) {
      attach(context);
      swipeBuilder = findByActivity(context);
    }
    return swipeBuilder;
  }

  public static void attach(@NonNull Activity context) {
    SwipeBackBuilder swipeBuilder = findByActivity(context);
    if (swipeBuilder == null) {
      swipeBuilder = new SwipeBackBuilder(context);
      // A builder is pushed only the first time. Calling attach again for the same activity
      // re-runs attachLayout on the existing builder.
      activityStack.push(swipeBuilder);
    }
    swipeBuilder.attachLayout();
  }

  public static void remove(Activity context) {
    if (activityStack == null || context == null) return;
    SwipeBackBuilder swipePage = findByActivity(context);
    if (swipePage != null) {
      activityStack.remove(swipePage);
      // Clears the builder's activity reference after it leaves the stack.
      swipePage.activity = null;
    }
  }

  public static void refresh(@NonNull Activity context) {
    SwipeBackBuilder swipePage = findByActivity(context);
    if (swipePage != null) {
      swipePage.finishSwipeBack();
    }
  }

  public static SwipeBackBuilder getPrevious(SwipeBackBuilder swipeBuilder) {
    if (activityStack != null) {
      int index = activityStack.indexOf(swipeBuilder);
      // Index 0 (bottom of the stack) or -1 (not found) gives null. For a stack [A, B, C],
      // getPrevious(C) returns B.
      if (index > 0) {
        return activityStack.get(index - 1);
      }
    }
    return null;
  }

  public static SwipeBackBuilder findByActivity(Activity context) {
    if (activityStack != null) {
      for (SwipeBackBuilder page : activityStack) {
        // Matches by identity, so each Activity instance gets its own entry.
        if (page.activity == context) {
          return page;
        }
      }
    }
    return null;
  }
}
