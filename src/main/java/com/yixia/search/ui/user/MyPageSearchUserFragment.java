/*
 * Reuses the shared user search and changes only what a tap on a result does: it routes to that
 * user's own page by the user's suid.
 */
package com.yixia.search.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yixia.bean.user.UserSearchResult;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.videoeditor.user.search.UserClickListener;
import com.yixia.videoeditor.user.search.UserSearchFragment;

/**
 * The search's users page: the user search, where a tapped user opens that user's page.
 */
public class MyPageSearchUserFragment extends UserSearchFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserClickListener(new UserClickListener() {
            @Override
            public void onClickUser(UserSearchResult user) {
                // A null result is ignored, and so is a tap after the fragment has lost its
                // context, since the router needs a Context to open the page.
                if (user != null && getContext() != null) {
                    new YxRouter().createRouterService(getContext(), FragmentMypageRouter.class)
                            .startMyPageActiviy(user.getSuid());
                }
            }
        });
    }
}
