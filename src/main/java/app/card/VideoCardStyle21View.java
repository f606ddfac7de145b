/*
 * Shows a card's media list as one large player area plus small thumbnails, in one of three
 * arrangements chosen by getStyle(). Style 1 puts items 0 and 1 in image1 and image2 and item 2 in
 * the player. Style 2 puts item 0 in the player and items 1 to 4 in image1 to image4, and style 3
 * puts item 0 in the player and items 1 and 2 in image1 and image2. initAutoScroll looks up the
 * views and registers click and one-shot pre-draw listeners, and adjustItemLayout sizes thumbnails
 * from a third of the screen width. Clicks and extra command 8 store the matching item on the
 * shared cardDataItem and dispatch a play event, while player callbacks reach onPlaybackState,
 * which toggles the cover and the coverHidden flag that bindData reads.
 */
package app.card;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsPlayerCardItemView;

import imageloader.ImageLoader2;

import app.card.click.CardViewData;
import app.home.feed.CardItemView;
import app.image4.ImageOptions;

import message.EventMessage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 *  样式21
 *    style = 1 2+1
 *    style = 2 1+4
 *    style = 3 1+2
 */
public class VideoCardStyle21View extends AbsPlayerCardItemView implements ViewTreeObserver.OnPreDrawListener {

    /**
     * Screen width in pixels, read once in initAutoScroll and used only to derive mScreenWDiv3.
     */
    public int mScreenW;
    /**
     * Side length in pixels for each thumbnail, set in initAutoScroll and read by adjustItemLayout
     * for the thumbnails and the player.
     */
    public int mScreenWDiv3;
    /**
     * Set true only by playback state 3 and cleared by states 1, 2, 4, 16 and 17. bindData reads
     * it, so rebinding while video plays keeps the cover invisible.
     */
    public boolean coverHidden;
    public ImageView videoCoverImg;
    /**
     * Clickable frame holding the player. bindData hides it and shows it again only when the list
     * has an item for it, and adjustItemLayout sizes it.
     */
    public FrameLayout playerLayout;
    /**
     * Returned by every onPlaybackState call, whatever the state.
     */
    public FrameLayout playerContainer;
    public ImageView image1;
    public ImageView image2;
    public ImageView image3;
    public ImageView image4;

    /**
     * Views are not looked up here; the fields stay null until initAutoScroll runs.
     */
    public VideoCardStyle21View(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_category_video_card_style21_item;
    }

    /**
     * Must run before bindData, onPreDraw and adjustItemLayout, because they read the fields
     * filled here. Any lookup may return null, and each later use checks for it. The card root is
     * registered as a click listener as well as the four images and the player frame.
     */
    @Override
    public void initAutoScroll() {
        coverHidden = false;
        mScreenW = UIUtils.getScreenWidth(getContext());
        // Three thumbnails share the width left after 6dp of gaps, then each loses 1dp. At 1080 px
        // wide and density 3: (1080 - 18) / 3 = 354 by integer division, minus 3 gives 351.
        mScreenWDiv3 = (mScreenW - UIUtils.dipToPx(getContext(), 6)) / 3 - UIUtils.dipToPx(getContext(), 1);
        // onPreDraw unregisters itself, so this sizes the card once, just before its first draw
        // after the listener is added.
        getViewTreeObserver().addOnPreDrawListener(this);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        image4 = (ImageView) findViewById(R.id.image4);
        playerLayout = (FrameLayout) findViewById(R.id.playerLayout);
        playerContainer = (FrameLayout) findViewById(R.id.player_container);
        videoCoverImg = (ImageView) findViewById(R.id.videoCoverImg);
        if (image1 != null) {
            image1.setOnClickListener(this);
        }

        if (image2 != null) {
            image2.setOnClickListener(this);
        }
        if (image3 != null) {
            image3.setOnClickListener(this);
        }
        if (image4 != null) {
            image4.setOnClickListener(this);
        }
        if (playerLayout != null) {
            playerLayout.setOnClickListener(this);
        }
        setOnClickListener(this);
    }

    /**
     * Drops every cached lookup, so the next findCachedView call goes back to findViewById.
     */
    public void pauseAutoScroll() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * super gets a fresh copy of the params array. Code 27 rebinds the current cardDataItem. Code
     * 8 selects whichever item sits in the player and dispatches a SquarePlay event. The method
     * returns null for every code.
     */
    @Override
    public Object onExtraCommand(int code, Object... params) {
        super.onExtraCommand(code, Arrays.copyOf(params, params.length));
        if (code == 27) {
            bindData(cardDataItem);

        } else if (code == 8) {
            EventMessage<CardItemView> vv = new CardViewData(CardEvent.SquarePlay);
            vv.setCardItemView(this);
            // In style 1 the player shows item index 2, so at least three items are needed. With
            // fewer items nothing is selected or dispatched.
            if (getStyle() == 1) {
                if (cardDataItem.getMediaItemList().size() >= 3) {
                    cardDataItem.setBbMediaItem(cardDataItem.getMediaItemList().get(2));
                    if (cardDataItem != null) {
                        // The playing item is recorded as the same object just stored as the
                        // current BbMediaItem.
                        cardDataItem.setPlayingMediaItem(cardDataItem.getBbMediaItem());
                    }
                    dispatchEvent(vv);
                }
            }  else if (getStyle() == 3 || getStyle() == 2) {
                // In styles 2 and 3 the player shows item index 0, so one item is enough.
                if (cardDataItem.getMediaItemList().size() >= 1) {
                    cardDataItem.setBbMediaItem(cardDataItem.getMediaItemList().get(0));
                    if (cardDataItem != null) {
                        cardDataItem.setPlayingMediaItem(cardDataItem.getBbMediaItem());
                    }
                    dispatchEvent(vv);
                }
            }
        }
        return null;
    }

    /**
     * The parameter shadows the field of the same name. adjustItemLayout, called from here, calls
     * updateState on the field rather than on this argument.
     */
    @Override
    public void bindData(CardDataItemForMain cardDataItem) {
        // 首先隐藏视频控件
        if (playerLayout != null) {
            // Hiding the player first means it becomes visible only when a branch below finds an
            // item for it.
            playerLayout.setVisibility(View.INVISIBLE);
        }
        if (getStyle() == 1) {
            if (cardDataItem != null) {
                List<BbMediaItem> item = cardDataItem.getMediaItemList();
                // Passes only for a non-null, non-empty list. An empty list leaves every view as
                // it was, apart from the player hidden above.
                if (item != null && (item.size() >= 1 ? item : null) != null) {

                    // adjustItemLayout writes into the layout params of each thumbnail, so it runs
                    // only once image1 has params.
                    if (image1 != null && image1.getLayoutParams() != null) {  // 适配区域
                        BbMediaItem it = item.get(0);
                        adjustItemLayout(it);
                    }
                    if (item.size() >= 1) {
                        if (image1 != null) {
                            image1.setVisibility(View.VISIBLE);
                        }
                        ImageLoader2.getInstance().loadImage(getContext(), image1, item.get(0).getLogo(), ImageOptions.getPlaceholder());
                    } else {
                        if (image1 != null) {
                            image1.setVisibility(View.GONE);
                        }
                    }
                    // With a single item, image2 becomes INVISIBLE rather than GONE, so it keeps
                    // its space and the player does not shift.
                    if (item.size() >= 2) {
                        if (image2 != null) {
                            image2.setVisibility(View.VISIBLE);
                        }
                        ImageLoader2.getInstance().loadImage(getContext(), image2, item.get(1).getLogo(), ImageOptions.getPlaceholder());
                    } else {
                        if (image2 != null) {
                            image2.setVisibility(View.INVISIBLE);
                        }
                    }
                    // The third item fills the player cover. The cover shows only when playback
                    // has not hidden it, based on coverHidden.
                    if (item.size() >= 3) {
                        if (playerLayout != null) {
                            playerLayout.setVisibility(View.VISIBLE);
                        }
                        if (!coverHidden) {
                            if (videoCoverImg != null) {
                                videoCoverImg.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (videoCoverImg != null) {
                                videoCoverImg.setVisibility(View.INVISIBLE);
                            }
                        }
                        // The cover image is loaded even when it stays invisible, so the player's
                        // item always has its picture set.
                        ImageLoader2.getInstance().loadImage(getContext(), videoCoverImg, item.get(2).getLogo(), ImageOptions.getPlaceholder());
                    } else {
                        if (playerLayout != null) {
                            playerLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        } else if (getStyle() == 2){
            // 样式2   为1+4的样式
            if (cardDataItem != null) {
                // Style 2 mapping: item 0 goes to the player and items 1 to 4 go to image1 to
                // image4. With 3 items, the player, image1 and image2 load, while image3 and
                // image4 turn INVISIBLE.
                List<BbMediaItem> item = cardDataItem.getMediaItemList();
                if (item != null && (item.size() >= 1 ? item : null) != null) {

                    if (image1 != null && image1.getLayoutParams() != null) {
                        BbMediaItem it = item.get(0);
                        adjustItemLayout(it);
                    }

                    if (item.size() >= 1) {
                        if (playerLayout != null) {
                            playerLayout.setVisibility(View.VISIBLE);
                        }
                        if (!coverHidden) {
                            if (videoCoverImg != null) {
                                videoCoverImg.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (videoCoverImg != null) {
                                videoCoverImg.setVisibility(View.INVISIBLE);
                            }
                        }
                        ImageLoader2.getInstance().loadImage(getContext(), videoCoverImg, item.get(0).getLogo(), ImageOptions.getPlaceholder());
                    } else {
                        if (playerLayout != null) {
                            playerLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                    if (item.size() >= 2) {
                        if (image1 != null) {
                            image1.setVisibility(View.VISIBLE);
                        }
                        ImageLoader2.getInstance().loadImage(getContext(), image1, item.get(1).getLogo(), ImageOptions.getPlaceholder());
                    } else {
                        if (image1 != null) {
                            image1.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (item.size() >= 3) {
                        if (image2 != null) {
                            image2.setVisibility(View.VISIBLE);
                        }
                        ImageLoader2.getInstance().loadImage(getContext(), image2, item.get(2).getLogo(), ImageOptions.getPlaceholder());
                    } else {
                        if (image2 != null) {
                            image2.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (item.size() >= 4) {
                        if (image3 != null) {
                            image3.setVisibility(View.VISIBLE);
                        }
                        ImageLoader2.getInstance().loadImage(getContext(), image3, item.get(3).getLogo(), ImageOptions.getPlaceholder());
                    } else {
                        if (image3 != null) {
                            image3.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (item.size() >= 5) {
                        if (image4 != null) {
                            image4.setVisibility(View.VISIBLE);
                        }
                        ImageLoader2.getInstance().loadImage(getContext(), image4, item.get(4).getLogo(), ImageOptions.getPlaceholder());
                    } else {
                        if (image4 != null) {
                            image4.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        } else if (getStyle() == 3) {
            // 样式3  为1+2的样式
            if (cardDataItem != null) {
                // Style 3 mapping: item 0 goes to the player and items 1 and 2 go to image1 and
                // image2. image3 and image4 are left untouched by this branch.
                List<BbMediaItem> item = cardDataItem.getMediaItemList();
                if (item != null && (item.size() >= 1 ? item : null) != null) {

                    if (image1 != null && image1.getLayoutParams() != null) {  // 适配区域
                        BbMediaItem it = item.get(0);
                        adjustItemLayout(it);
                    }
                    if (item.size() >= 1) {
                        if (playerLayout != null) {
                            playerLayout.setVisibility(View.VISIBLE);
                        }
                        if (!coverHidden) {
                            if (videoCoverImg != null) {
                                videoCoverImg.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (videoCoverImg != null) {
                                videoCoverImg.setVisibility(View.INVISIBLE);
                            }
                        }
                        ImageLoader2.getInstance().loadImage(getContext(), videoCoverImg, item.get(0).getLogo(), ImageOptions.getPlaceholder());
                    } else {
                        if (playerLayout != null) {
                            playerLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                    if (item.size() >= 2) {
                        if (image1 != null) {
                            image1.setVisibility(View.VISIBLE);
                        }
                        ImageLoader2.getInstance().loadImage(getContext(), image1, item.get(1).getLogo(), ImageOptions.getPlaceholder());
                    } else {
                        if (image1 != null) {
                            image1.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (item.size() >= 3) {
                        if (image2 != null) {
                            image2.setVisibility(View.VISIBLE);
                        }
                        ImageLoader2.getInstance().loadImage(getContext(), image2, item.get(2).getLogo(), ImageOptions.getPlaceholder());
                    } else {
                        if (image2 != null) {
                            image2.setVisibility(View.INVISIBLE);
                        }
                    }

                }
            }
        }
    }

    /**
     * Returns the constant 1 here. bindData, onExtraCommand, onClick2 and adjustItemLayout
     * therefore take their style-1 paths unless a subclass overrides this method.
     */
    public int getStyle() {
        return 1;
    }

    /**
     * "onPrepare" becomes state 3, which hides the cover, and "onError" becomes state 4, which
     * shows it. The other listed events do nothing here. Every event is then passed to super, and
     * its result is returned.
     */
    @Override
    public Message onPlayerEventSimpleChannel(String what, int arg1, int arg2, Message message) {
        switch (what){
            case "onPrepare":
                onPlaybackState(3);
                break;
            case "onError":
                onPlaybackState(4);
                break;
            case "onPlayerTipLayerShow":{
                // A null message or a non-TipLayerType obj skips the state change.
                Object obj = message == null ? null : message.obj;
                if(obj instanceof AbsUiPlayerTipLayer.TipLayerType) {
                    // Loading and WaitingPlay tips leave the cover alone. Any other tip type is
                    // handled like an error, as state 4.
                    if(obj == AbsUiPlayerTipLayer.TipLayerType.Loading || obj == AbsUiPlayerTipLayer.TipLayerType.WaitingPlay) {
                        break;
                    }
                    onPlaybackState(4);
                }
                break;
            }
            case "onStart":
                break;
            case "onPause":
                break;
            case "doubleClick":
                break;
            case "longPress":
                break;
            case "onSeekRender":
                break;
            case "onBuffer":
                break;
            case "onRepeatPlay":
                break;
        }
        return super.onPlayerEventSimpleChannel(what, arg1, arg2, message);
    }

    /**
     * Removing the listener first makes this run only once. It sizes the views for the current
     * BbMediaItem, and skips sizing when there is no card data or item.
     */
    @Override
    public boolean onPreDraw() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        CardDataItemForMain it = getCardDataItem();
        if (it != null) {
            BbMediaItem item = it.getBbMediaItem();
            if (item != null) {
                adjustItemLayout(item);
            }
        }
        // Returning false cancels the current drawing pass, so the first frame is drawn after the
        // layout that requestLayout in adjustItemLayout asks for.
        return false;
    }

    /**
     * Plain accessors for the view fields follow.
     */
    public final ImageView getImage1() {
        return this.image1;
    }

    public final ImageView getImage2() {
        return this.image2;
    }

    public final ImageView getImage3() {
        return this.image3;
    }

    public final ImageView getImage4() {
        return this.image4;
    }

    public final int getMScreenW() {
        return this.mScreenW;
    }

    public final int getMScreenWDiv3() {
        return this.mScreenWDiv3;
    }

    public final FrameLayout getPlayerContainer() {
        return this.playerContainer;
    }

    public final FrameLayout getPlayerLayout() {
        return this.playerLayout;
    }

    public final ImageView getVideoCoverImg() {
        return this.videoCoverImg;
    }

    /**
     * Setters only replace the field. A view set this way gets no click listener from this class,
     * because listeners are registered only in initAutoScroll.
     */
    public final void setImage1(ImageView view) {
        this.image1 = view;
    }

    public final void setImage2(ImageView view) {
        this.image2 = view;
    }

    public final void setImage3(ImageView view) {
        this.image3 = view;
    }

    public final void setImage4(ImageView view) {
        this.image4 = view;
    }

    public final void setMScreenW(int value) {
        this.mScreenW = value;
    }

    /**
     * The new value takes effect at the next adjustItemLayout call; views already sized keep their
     * params.
     */
    public final void setMScreenWDiv3(int value) {
        this.mScreenWDiv3 = value;
    }

    public final void setPlayerContainer(FrameLayout layout) {
        this.playerContainer = layout;
    }

    public final void setPlayerLayout(FrameLayout layout) {
        this.playerLayout = layout;
    }

    public final void setVideoCoverImg(ImageView view) {
        this.videoCoverImg = view;
    }

    /**
     * Works only when cardEventListener is set. Maps the tapped view to a list index, stores that
     * item as the current BbMediaItem, raises its play count and dispatches a Play event. Style 1:
     * image1 is 0, image2 is 1, the player is 2. Styles 2 and 3: the player is 0, image1 is 1,
     * image2 is 2. Style 2 only: image3 is 3, image4 is 4.
     */
    @Override
    public void onClick2(View v) {
        try {
            // A null view gives a null id, so no branch below matches and nothing happens.
            Integer id = v != null ? v.getId() : null;
            if (id != null && id == R.id.image1) {
                if (cardEventListener != null) {
                    EventMessage<CardItemView> vv = new CardViewData(CardEvent.Play);
                    vv.setCardItemView(this);
                    if (getStyle() == 1) {
                        // Selecting by index assumes the list holds that many items. An index past
                        // the end throws, and the catch at the bottom handles it.
                        cardDataItem.setBbMediaItem(cardDataItem.getMediaItemList().get(0));
                    } else if (getStyle() == 3 || getStyle() == 2) {
                        if (cardEventListener != null) {
                            cardDataItem.setBbMediaItem(cardDataItem.getMediaItemList().get(1));
                        }
                    }
                    BbMediaItem item = cardDataItem.getBbMediaItem();
                    if (item != null) {
                        BbMediaStat mediaStat = item.getBbMediaStat();
                        if (mediaStat != null) {
                            // A numeric count string is increased by one, so "41" becomes "42". A
                            // non-numeric string is left unchanged.
                            if (StringUtils.isNumber(getCardDataItem().getBbMediaItem().getBbMediaStat().getPlayNum())) {
                                mediaStat.setPlayNum(String.valueOf(Integer.parseInt(getCardDataItem().getBbMediaItem().getBbMediaStat().getPlayNum()) + 1));
                            }
                        }
                    }
                    // Dispatched after the selection, so whoever receives the event sees the newly
                    // stored item.
                    dispatchEvent(vv);
                }
            } else {
                if (id != null && id == R.id.image2) {
                    if (cardEventListener != null) {
                        EventMessage<CardItemView> vv = new CardViewData(CardEvent.Play);
                        vv.setCardItemView(this);
                        if (getStyle() == 1) {
                            cardDataItem.setBbMediaItem(cardDataItem.getMediaItemList().get(1));
                        } else if (getStyle() == 3 || getStyle() == 2) {
                            if (cardEventListener != null) {
                                cardDataItem.setBbMediaItem(cardDataItem.getMediaItemList().get(2));
                            }
                        }
                        BbMediaItem item = cardDataItem.getBbMediaItem();
                        if (item != null) {
                            BbMediaStat mediaStat = item.getBbMediaStat();
                            if (mediaStat != null) {
                                if (StringUtils.isNumber(getCardDataItem().getBbMediaItem().getBbMediaStat().getPlayNum())) {
                                    mediaStat.setPlayNum(String.valueOf(Integer.parseInt(getCardDataItem().getBbMediaItem().getBbMediaStat().getPlayNum()) + 1));
                                }
                            }
                        }
                        dispatchEvent(vv);
                    }
                } else if (id != null && id == R.id.image3) {
                    if (cardEventListener != null) {
                        EventMessage<CardItemView> vv = new CardViewData(CardEvent.Play);
                        vv.setCardItemView(this);
                        // For image3 in styles 1 and 3 no index is chosen. The previously selected
                        // BbMediaItem is counted and played instead.
                        if (getStyle() == 2) {
                            if (cardEventListener != null) {
                                cardDataItem.setBbMediaItem(cardDataItem.getMediaItemList().get(3));
                            }
                        }
                        BbMediaItem item = cardDataItem.getBbMediaItem();
                        if (item != null) {
                            BbMediaStat mediaStat = item.getBbMediaStat();
                            if (mediaStat != null) {
                                if (StringUtils.isNumber(getCardDataItem().getBbMediaItem().getBbMediaStat().getPlayNum())) {
                                    mediaStat.setPlayNum(String.valueOf(Integer.parseInt(getCardDataItem().getBbMediaItem().getBbMediaStat().getPlayNum()) + 1));
                                }
                            }
                        }
                        dispatchEvent(vv);
                    }
                } else if (id != null && id == R.id.image4) {
                    if (cardEventListener != null) {
                        EventMessage<CardItemView> vv = new CardViewData(CardEvent.Play);
                        vv.setCardItemView(this);
                        // Same rule for image4: outside style 2, the item already selected is the
                        // one counted and dispatched.
                        if (getStyle() == 2) {
                            if (cardEventListener != null) {
                                cardDataItem.setBbMediaItem(cardDataItem.getMediaItemList().get(4));
                            }
                        }
                        BbMediaItem item = cardDataItem.getBbMediaItem();
                        if (item != null) {
                            BbMediaStat mediaStat = item.getBbMediaStat();
                            if (mediaStat != null) {
                                if (StringUtils.isNumber(getCardDataItem().getBbMediaItem().getBbMediaStat().getPlayNum())) {
                                    mediaStat.setPlayNum(String.valueOf(Integer.parseInt(getCardDataItem().getBbMediaItem().getBbMediaStat().getPlayNum()) + 1));
                                }
                            }
                        }
                        dispatchEvent(vv);
                    }
                } else if (id != null && id == R.id.playerLayout) {
                    if (cardEventListener != null) {
                        EventMessage<CardItemView> vv = new CardViewData(CardEvent.Play);
                        vv.setCardItemView(this);
                        // The player frame maps to index 2 in style 1 and to index 0 in styles 2
                        // and 3, matching onExtraCommand code 8.
                        if (getStyle() == 1) {
                            if (cardEventListener != null) {
                                cardDataItem.setBbMediaItem(cardDataItem.getMediaItemList().get(2));
                            }
                        } else if (getStyle() == 2 || getStyle() == 3) {
                            if (cardEventListener != null) {
                                cardDataItem.setBbMediaItem(cardDataItem.getMediaItemList().get(0));
                            }
                        }
                        BbMediaItem item = cardDataItem.getBbMediaItem();
                        if (item != null) {
                            BbMediaStat mediaStat = item.getBbMediaStat();
                            if (mediaStat != null) {
                                if (StringUtils.isNumber(getCardDataItem().getBbMediaItem().getBbMediaStat().getPlayNum())) {
                                    mediaStat.setPlayNum(String.valueOf(Integer.parseInt(getCardDataItem().getBbMediaItem().getBbMediaStat().getPlayNum()) + 1));
                                }
                            }
                        }
                        dispatchEvent(vv);
                    }
                }
            }

        } catch (Throwable e) {
            // Any Throwable from the branches above ends up here. In debug builds it goes to the
            // default uncaught-exception handler, and otherwise it is dropped without a trace.
            if (DebugLog.isDebug()) {
                Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread thread = Thread.currentThread();
                exceptionHandler.uncaughtException(thread, e);
            }
        }
    }

    /**
     * The argument is not read. updateState is called on the field cardDataItem, so the field must
     * be non-null. Each thumbnail's height becomes mScreenWDiv3, while its width copies the height
     * from the last completed layout, not the new value. The two match only after a layout with
     * the new height has run.
     */
    public final void adjustItemLayout(BbMediaItem it) {
        cardDataItem.updateState();
        if (image1 != null) {
            image1.getLayoutParams().height = mScreenWDiv3;
            image1.getLayoutParams().width = image1.getHeight();
        }
        if (image2 != null) {
            image2.getLayoutParams().height = mScreenWDiv3;
            image2.getLayoutParams().width = image2.getHeight();
        }
        if (image3 != null) {
            image3.getLayoutParams().height = mScreenWDiv3;
            image3.getLayoutParams().width = image3.getHeight();
        }
        if (image4 != null) {
            image4.getLayoutParams().height = mScreenWDiv3;
            image4.getLayoutParams().width = image4.getHeight();
        }

        if (getStyle() == 2) {
            if (playerLayout != null) {
                // The player spans two thumbnails plus a 3dp gap. With 351 px thumbnails at
                // density 3 this is 702 + 9 = 711. In style 2 the width is one thumbnail, 351.
                playerLayout.getLayoutParams().height = mScreenWDiv3 * 2 + UIUtils.dipToPx(playerLayout.getContext(), 3);
                playerLayout.getLayoutParams().width = mScreenWDiv3;
            }
        } else {
            if (playerLayout != null) {
                playerLayout.getLayoutParams().height = mScreenWDiv3 * 2 + UIUtils.dipToPx(playerLayout.getContext(), 3);
                // Outside style 2, the player width copies its last laid-out height, just as the
                // thumbnails do.
                playerLayout.getLayoutParams().width = playerLayout.getHeight();
            }

        }
        // New layout params are applied only on the next layout pass, which this requests for the
        // whole card.
        requestLayout();
    }

    /**
     * super is called first. State 3 removes the cover (GONE) and sets coverHidden. States 2, 4
     * and 17 show the cover and clear the flag. States 1 and 16 only clear the flag, leaving the
     * cover's visibility to the next bindData. Other states change nothing here.
     */
    @Override
    public ViewGroup onPlaybackState(int state) {
        super.onPlaybackState(state);
        switch (state) {
            case 1: {
                coverHidden = false;
                break;
            }
            case 2: {
                coverHidden = false;
                if (videoCoverImg != null) {
                    videoCoverImg.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 3: {
                if (videoCoverImg != null) {
                    videoCoverImg.setVisibility(View.GONE);
                }
                coverHidden = true;
                break;
            }
            case 16: {
                coverHidden = false;
                break;
            }
            case 17: {
                coverHidden = false;
                if (videoCoverImg != null) {
                    videoCoverImg.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 4: {
                if (videoCoverImg != null) {
                    videoCoverImg.setVisibility(View.VISIBLE);
                }
                coverHidden = false;
                break;
            }
        }
        return playerContainer;
    }

    /**
     * Raw map from a boxed view id to its View. It is created lazily by findCachedView and cleared
     * by pauseAutoScroll.
     */
    public HashMap viewCache;

    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache =  new HashMap();
        }
        // When findViewById returned null, a null is stored. The get then returns null again, so
        // that id is looked up afresh on every call.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
