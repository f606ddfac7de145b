package com.yixia.videoeditor.user.search;

import com.yixia.bean.user.UserSearchResult;

/**
 * What a page that embeds user search does with a tapped user instead of returning it (a chat page
 * opens the chat).
 */
public interface UserClickListener {
    void onClickUser(UserSearchResult user);
}
