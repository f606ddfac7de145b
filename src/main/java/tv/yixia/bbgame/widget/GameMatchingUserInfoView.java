/*
 * Shows one player's slot on the matching screen as a vertical LinearLayout inflated from its own
 * layout. The slot moves between several states: a loading state with an animated image, hidden
 * avatar and waiting text set by resetToMatching; the current user's profile from showSelfUser; a
 * matched player's profile from bindMatchedUser; and a result text from showMatchResult.
 * showLoading and hideLoading show the loading image and the avatar as alternatives. The prop row
 * is cleared or refilled by every state method except showMatchResult.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.image2.ImageLoaderHolder;

import app.util6.SpacingItemDecoration;

import game.UserInfoManager;

import adapter.PropAdapter;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.MatchGameUserData;
import tv.yixia.bbgame.model.UserData;

/**
 * 游戏匹配界面中显示的用户信息
 */

public class GameMatchingUserInfoView extends LinearLayout {
    public Context context;

    public CircleImageView userAvatar;
    public CircleImageView petImage;
    public ImageView loadingImage;

    public TextView nameText;
    public TextView levelText;
    public TextView waitingText;

    public RecyclerView propRecyclerView;
    public PropAdapter propAdapter;

    /**
     * The constructors chain down to the three-argument form, so inflation and view lookup happen
     * once, whichever constructor is used.
     */
    public GameMatchingUserInfoView(Context context) {
        this(context, null);
    }

    public GameMatchingUserInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameMatchingUserInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // attachToRoot is true, so the layout's views are placed inside this LinearLayout, which
        // lets findViewById on this work in initViews.
        LayoutInflater.from(context).inflate(R.layout.bb_game_widget_matching_info_item, this, true);
        setOrientation(LinearLayout.VERTICAL);

        initViews();
    }

    private void initViews() {
        userAvatar = (CircleImageView) findViewById(R.id.bb_game_matching_user_img);
        petImage = (CircleImageView) findViewById(R.id.bb_game_matching_pet_img);
        loadingImage = (ImageView) findViewById(R.id.id_animator_imageView);
        nameText = (TextView) findViewById(R.id.bb_game_matching_user_name_tx);
        levelText = (TextView) findViewById(R.id.bb_game_matching_user_level_tx);
        waitingText = (TextView) findViewById(R.id.bb_game_matching_waiting_tx);

        propRecyclerView = (RecyclerView) findViewById(R.id.id_prop_recyclerView);
        // Props show in a horizontal row with a small divider; the one adapter is reused and only
        // its data is swapped.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        propRecyclerView.setHasFixedSize(true);
        propRecyclerView.setLayoutManager(manager);
        propRecyclerView.addItemDecoration(new SpacingItemDecoration(getContext(), R.drawable.bb_game_prop_small_divide_drawable));
        propAdapter = new PropAdapter(getContext());
        propRecyclerView.setAdapter(propAdapter);
    }

    /**
     * Stops loading and shows the avatar, then sets the waiting label to the matching or failure
     * text; the label's visibility is left as it was.
     */
    public void showMatchResult(boolean matching) {
        hideLoading();

        if (matching) {
            waitingText.setText(R.string.bb_game_match_ing);
        } else {
            waitingText.setText(R.string.bb_game_match_failure);
        }
    }

    /**
     * The border is always dark blue for the current user. If no user data exists, name and level
     * stay visible with whatever text they already held.
     */
    public void showSelfUser() {
        waitingText.setVisibility(View.GONE);
        nameText.setVisibility(View.VISIBLE);
        levelText.setVisibility(View.VISIBLE);
        petImage.setVisibility(View.GONE);

        UserData currentUser = UserInfoManager.getInstance().getUserData();

        userAvatar.setBorderColorResource(R.color.color_dark_blue);
        if (currentUser != null) {
            nameText.setText(currentUser.getNick_name());
            // A level of 0 or below hides the label that was just made visible; level 3, for
            // example, shows "VIP 3".
            if (currentUser.getVip_level() > 0) {
                levelText.setVisibility(View.VISIBLE);
                levelText.setText("VIP " + currentUser.getVip_level());
            } else {
                levelText.setVisibility(View.GONE);
            }

            ImageLoaderHolder.getDelegate().loadWithStyle(getContext(), userAvatar, currentUser.getFace_img(), 2);
        }

        propAdapter.clearAll();
        propAdapter.notifyDataSetChanged();
    }

    /**
     * The red flag chooses red borders for both images, otherwise dark blue. Null data leaves the
     * view untouched, including any loading state.
     */
    public void bindMatchedUser(MatchGameUserData data, boolean red) {
        if (data == null) {
            return;
        }

        hideLoading();

        petImage.setBorderColorResource(red ? R.color.color_red : R.color.color_dark_blue);
        userAvatar.setBorderColorResource(red ? R.color.color_red : R.color.color_dark_blue);
        // An empty equip string hides the pet image; otherwise the image is loaded from that
        // value.
        if (TextUtils.isEmpty(data.getEquip())) {
            petImage.setVisibility(View.GONE);
        } else {
            petImage.setVisibility(View.VISIBLE);
            ImageLoaderHolder.getDelegate().load(getContext(), petImage, data.getEquip());
        }

        ImageLoaderHolder.getDelegate().loadWithStyle(getContext(), userAvatar, data.getFaceImg(), 2);

        if (data.getVipLevel() > 0) {
            levelText.setText("VIP " + data.getVipLevel());
            levelText.setVisibility(View.VISIBLE);
        } else {
            levelText.setVisibility(View.GONE);
        }
        nameText.setText(data.getNickName());
        nameText.setVisibility(View.VISIBLE);
        waitingText.setVisibility(View.GONE);
        // The label is hidden, but its text is reset to the matching string, so showing it again
        // without setting text displays that string.
        waitingText.setText(R.string.bb_game_match_ing);

        // Null or empty props clear the row rather than keeping the previous player's items.
        if (data.getProps() != null && !data.getProps().isEmpty()) {
            propAdapter.setDataList(data.getProps());
            propAdapter.notifyDataSetChanged();
        } else {
            propAdapter.clearAll();
            propAdapter.notifyDataSetChanged();
        }
    }

    public void resetToMatching() {
        waitingText.setVisibility(View.VISIBLE);
        waitingText.setText(R.string.bb_game_match_ing);

        nameText.setVisibility(View.GONE);
        levelText.setVisibility(View.GONE);

        petImage.setVisibility(View.GONE);

        propAdapter.clearAll();
        propAdapter.notifyDataSetChanged();

        showLoading();
    }

    /**
     * The animation starts only if the image's drawable is an AnimationDrawable; any other
     * drawable is shown without animation.
     */
    public void showLoading() {
        userAvatar.setVisibility(View.GONE);
        loadingImage.setVisibility(View.VISIBLE);

        Drawable drawable = loadingImage.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    /**
     * Reverses showLoading: the avatar comes back, the loading image is hidden and its animation
     * is stopped.
     */
    private void hideLoading() {
        userAvatar.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.GONE);

        Drawable drawable = loadingImage.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }
}
