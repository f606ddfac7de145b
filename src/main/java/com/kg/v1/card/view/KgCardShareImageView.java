/*
 * Shows a card's share button, which swaps between a skinned default icon and an icon for one
 * specific share channel. A remote switch gates all of this. The switch and its value live in
 * static fields shared by every instance. loadShareConfig fills them, and so does the first
 * constructor that finds no config, which reads a BoboConfig key. The last share channel is also
 * static: saveSharedWay sets it from an argument or restores it from an AppPreferences integer.
 * updateShareIcon and startPulse then copy it into the card data. startPulse picks an icon through
 * updateShareIcon and then plays a short scale animation on the button.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.share.ShareWay;

import app.prefs.BoboConfig;

import app.prefs3.AppPreferences;

import annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;
import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;

public class KgCardShareImageView extends ImageView {

    public String logTag = KgCardShareImageView.class.getSimpleName();

    /**
     * These static fields are shared by every instance. loadShareConfig and initShareState write
     * them, and isShareOpen reads them.
     */
    public static String shareConfig;
    public static int shareOpenFlag;
    public static int shareValue;

    /**
     * A null or empty config leaves the flag and value unchanged. If the JSON fails to parse, the
     * new string is still kept but the old flag and value remain. If the JSON parses without an
     * isOpen key, optInt yields 0, which turns sharing off.
     */
    public static void loadShareConfig(String config) {
        shareConfig = config;
        if (!TextUtils.isEmpty(shareConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(shareConfig);
                shareOpenFlag = jsonObject.optInt("isOpen");
                shareValue = jsonObject.optInt("value");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static final String TYPE_WEIXIN = "weixin";
    public static final String TYPE_QQ = "qq";
    public static final String TYPE_QQZONE = "qqzone";
    public static final String TYPE_WEIBO = "weibo";
    public static final String TYPE_WEIXIN_FRIEND = "weIxin_friend";
    public static final String TYPE_DEFAULT = "default";

    /**
     * shareType only ever holds one of the constants above. It starts as TYPE_DEFAULT and is
     * reassigned in updateShareIcon.
     */
    public String shareType = TYPE_DEFAULT;

    /**
     * These paddings are read from dimension resources once per instance in initShareState and
     * applied by applyIconPadding.
     */
    public int paddingMedium;
    public int paddingLarge;
    public int paddingSmall;

    public KgCardShareImageView(Context context) {
        super(context);

        initShareState();
    }

    public KgCardShareImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initShareState();
    }

    public KgCardShareImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initShareState();
    }

    /**
     * 初始化分享开关
     */
    private void initShareState() {

        // The paddings are cached before the config check, so every constructor sets them, even
        // when the config is already loaded.
        paddingMedium = (int) getResources().getDimension(R.dimen.margin_10);
        paddingLarge = (int) getResources().getDimension(R.dimen.margin_15);
        paddingSmall = (int) getResources().getDimension(R.dimen.margin_8);

        // The config is read from BoboConfig only while none is held. If the key is absent,
        // shareConfig stays empty and the next constructed view tries again.
        if (TextUtils.isEmpty(shareConfig)) {
            shareConfig = BoboConfig.getInstance().getString("bobo_share_tips", null);
            if (!TextUtils.isEmpty(shareConfig)) {
                try {
                    JSONObject jsonObject = new JSONObject(shareConfig);
                    shareOpenFlag = jsonObject.optInt("isOpen");
                    shareValue = jsonObject.optInt("value");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Sharing counts as open only for a flag of exactly 1. Until a config with isOpen 1 is loaded,
     * the flag is 0 and every share method here does nothing.
     */
    public static boolean isShareOpen() {
        return shareOpenFlag == 1;
    }

    public String getShareType() {
        return shareType;
    }

    /**
     * When sharing is closed, this returns without touching the icon. Otherwise it first stops any
     * pulse and then picks one of three results. A card with the share icon disabled gets the
     * default icon and is given lastSharedWay. A card with a share way, or any card when called
     * from preview, gets that channel's icon with small padding. Every other card gets the default
     * icon.
     */
    public void updateShareIcon(CardDataItemForMain cardData, boolean isFromPreview) {

        if (null == cardData) return;

        if (isShareOpen()) {

            stopPulse();

            if (!cardData.isShareIconEnabled()) {
                // The default icon is set as the skin's src attribute, while channel icons below
                // are set directly after clearing the skin attributes.
                SkinManager.with(this).setViewAttrs("src", R.mipmap.common_btn_share_dmodel).applySkin(false);
                applyIconPadding(true);
                shareType = TYPE_DEFAULT;
                // The card receives lastSharedWay even though its default icon is shown.
                cardData.setShareWay(lastSharedWay);
            } else {
                // A preview with no share way on the card picks WEIXIN_FRIEND and stores it on the
                // card, so the next call goes through the switch instead.
                if (null != cardData.getShareWay() || isFromPreview) {

                    applyIconPadding(false);

                    if (null == cardData.getShareWay()) {
                        SkinManager.with(this).cleanAttrs(true);
                        setImageResource(R.mipmap.kg_v1_weixin_share);
                        cardData.setShareWay(ShareWay.WEIXIN_FRIEND);
                        shareType = TYPE_WEIXIN_FRIEND;
                    } else {
                        SkinManager.with(this).cleanAttrs(true);
                        switch (cardData.getShareWay()) {
                            case WEIXIN_PYQ:
                                setImageResource(R.mipmap.kg_v1_pyq_share);
                                shareType = TYPE_WEIXIN;
                                break;
                            case WEIXIN_FRIEND:
                                setImageResource(R.mipmap.kg_v1_weixin_share);
                                shareType = TYPE_WEIXIN_FRIEND;
                                break;
                            case QQ_FRIEND:
                                setImageResource(R.mipmap.kg_v1_qq_share);
                                shareType = TYPE_QQ;
                                break;
                            case QQ_KJ:
                                setImageResource(R.mipmap.kg_v1_qqkj_share);
                                shareType = TYPE_QQZONE;
                                break;
                            case SINA:
                                setImageResource(R.mipmap.kg_v1_sina_share);
                                shareType = TYPE_WEIBO;
                                break;
                            // MORE and any unlisted way show the same WeChat friend icon and type
                            // as WEIXIN_FRIEND.
                            case MORE:
                            default:
                                setImageResource(R.mipmap.kg_v1_weixin_share);
                                shareType = TYPE_WEIXIN_FRIEND;
                                break;
                        }
                    }
                } else {
                    SkinManager.with(this).setViewAttrs("src", R.mipmap.common_btn_share_dmodel).applySkin(false);
                    applyIconPadding(true);
                    shareType = TYPE_DEFAULT;
                }
            }
        }
    }

    /**
     * 设置分享按钮内边距
     *
     * @param defPadding 是否设置默认内边距
     */
    private void applyIconPadding(boolean defPadding) {
        // The default icon gets paddingMedium on the left, top and bottom and paddingLarge on the
        // right. Channel icons get paddingSmall on all four sides.
        if (defPadding) {
            setPadding(paddingMedium, paddingMedium, paddingLarge, paddingMedium);
        } else {
            setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
        }
    }

    public ScaleAnimation pulseAnimation;

    /**
     * This runs only while sharing is open. The card is marked animated and given lastSharedWay,
     * which may be null. If a channel icon is already showing, it returns before animating.
     * Otherwise updateShareIcon runs with isFromPreview true, which shows lastSharedWay's icon, or
     * WEIXIN_FRIEND when that is null. A null card skips the icon update but still pulses.
     */
    public void startPulse(CardDataItemForMain cardData) {

        if (KgCardShareImageView.isShareOpen()) {

            if (cardData != null) {
                cardData.setShareAnimated(true);
                cardData.setShareWay(lastSharedWay);
            }

            if (shareType != TYPE_DEFAULT) return;
            updateShareIcon(cardData, true);
            if (pulseAnimation == null) {
                // The animation is built once and reused. Its pivot is fixed from getPivotX and
                // getPivotY at that first call. It scales from 1.0 to 1.3 over 700 ms and repeats
                // twice in reverse, so it plays three legs over 2100 ms: grow, shrink, grow. With
                // fillAfter false, the view returns to normal size at the end.
                pulseAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                        getPivotX(), getPivotY());
                pulseAnimation.setDuration(700);
                pulseAnimation.setRepeatCount(2);
                pulseAnimation.setRepeatMode(Animation.REVERSE);
                pulseAnimation.setFillBefore(true);
                pulseAnimation.setFillAfter(false);
            }
            startAnimation(pulseAnimation);
        }

    }

    /**
     * This does nothing if startPulse has never built the animation. updateShareIcon calls it
     * before each icon change.
     */
    public void stopPulse() {
        if (pulseAnimation != null) {
            pulseAnimation.reset();
            pulseAnimation.cancel();
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareWayDef {

    }

    /**
     * The last used share channel is shared by all instances. It stays null until saveSharedWay
     * runs.
     */
    public static ShareWay lastSharedWay = null;

    /**
     * A null argument restores the channel from the stored integer under KgLastSharedType, which
     * defaults to 0, meaning WEIXIN_FRIEND. A stored value outside 0 to 5 leaves lastSharedWay
     * unchanged. A non-null argument is kept and persisted as its code. For example, SINA is
     * stored as 4, and a later call with null reads 4 back as SINA.
     */
    public static void saveSharedWay(ShareWay shareWay) {

        if (shareWay == null) {

            int curSharedType = AppPreferences.getInstance().getInt("KgLastSharedType", 0);
            switch (curSharedType) {
                case 1:
                    lastSharedWay = ShareWay.WEIXIN_PYQ;
                    break;
                case 2:
                    lastSharedWay = ShareWay.QQ_FRIEND;
                    break;
                case 3:
                    lastSharedWay = ShareWay.QQ_KJ;
                    break;
                case 4:
                    lastSharedWay = ShareWay.SINA;
                    break;
                case 5:
                    lastSharedWay = ShareWay.MORE;
                    break;
                case 0:
                    lastSharedWay = ShareWay.WEIXIN_FRIEND;
                    break;
                default:
                    break;
            }

        } else {
            // This mapping has to mirror the one above. Otherwise a restored channel would differ
            // from the one that was saved.
            int curSharedType = 0;
            lastSharedWay = shareWay;
            switch (lastSharedWay) {
                case WEIXIN_PYQ:
                    curSharedType = 1;
                    break;
                case QQ_FRIEND:
                    curSharedType = 2;
                    break;
                case QQ_KJ:
                    curSharedType = 3;
                    break;
                case SINA:
                    curSharedType = 4;
                    break;
                case MORE:
                    curSharedType = 5;
                    break;
                case WEIXIN_FRIEND:
                default:
                    curSharedType = 0;
                    break;
            }
            AppPreferences.getInstance().putInt("KgLastSharedType", curSharedType);
        }
    }

}
