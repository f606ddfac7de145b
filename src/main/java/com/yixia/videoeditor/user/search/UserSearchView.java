package com.yixia.videoeditor.user.search;

import android.content.Context;
import android.os.Parcelable;

/**
 * A screen hosting user search: it takes the picked user as its result, closes the search, and may hand
 * taps to its own UserClickListener instead.
 */
public interface UserSearchView {
    Context getContext();

    void setUserResult(Parcelable result);

    void finishSearch();

    void cancelSearch();

    void setUserClickListener(UserClickListener listener);

    UserClickListener getUserClickListener();
}
