package com.kg.v1.news.photo.comment;

import android.content.Context;
import android.util.AttributeSet;

import com.kg.v1.comment.view.CommentCombinationView;

/**
 * The comment bar at the foot of the picture and article pages: the comment bar itself, placed in the page
 * layout under this name so that both comment controllers of the page can take it (FriendGalraDorController
 * looks it up under this type, GalraDorController as a CommentCombinationView).
 */
public class FriendGalraDorView extends CommentCombinationView {

    public FriendGalraDorView(Context context) {
        super(context);
    }

    public FriendGalraDorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendGalraDorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
