/*
 * Shows an ad card as a full-width guide dialog. The card's logo is loaded into the entrance
 * image, and only after it loads is the cancel button shown and an impression recorded. Touches on
 * the entrance are timed and located, so a click can pass that gesture data and the view's
 * measured size to AdJumpHandler along with the card. Dismissing, tapping cancel or a system
 * cancel each invoke the optional dismiss listener with a null dialog. Callers go through
 * showGuide or showGuideWithListener, which set the listener and card before the fragment is added
 * under a fixed tag.
 */
package app.brirovan;

import ad.model.AdBean;

import ads.jump.AdJumpHandler;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import annotation.NonNull;
import annotation.Nullable;

import b2.LoaderOptions;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;

import g2.RequestListener;
import imageload.ImageLoadOptions;

import image.ImageLoader;
import imageloader.ImageLoader2;
import imageloader.ImageLoaderFactory;

import h2.g_2;
import imagetarget.CacheLog;

import imagecache.ImageOptions;

import z1.ImageScale;

import video.yixia.tv.bbfeedplayer.R;

/**
 * <pre>
 *     desc   : 引导弹窗
 * </pre>
 */
public class AdTableGuideDialog extends DialogFragment
        implements View.OnClickListener, View.OnTouchListener {
    /**
     * Tag under which the dialog is added and later looked up, so a visible instance blocks a
     * second one.
     */
    private static final String TAG = "AdTableScreenGuideDialog";

    private ImageView entranceView;
    private ImageView cancelView;

    /**
     * Set only through setCard before showing, so it is null in an instance the system recreates.
     */
    private AdBean card;
    private ImageLoadOptions requestOptions;

    /**
     * Raw screen coordinates in pixels, truncated to int, from the last ACTION_DOWN and ACTION_UP
     * on the entrance view.
     */
    private int downRawX;
    private int downRawY;
    private int upRawX;
    private int upRawY;
    /**
     * Wall-clock time of the last ACTION_DOWN. The UP event turns it into touchDuration in
     * milliseconds: down at 1000 and up at 1180 gives 180.
     */
    private long downTimeMillis;
    private int touchDuration;

    /**
     * Set once the entrance click has been handed off; the next onResume then closes the dialog.
     */
    private boolean entranceClicked;
    private DialogInterface.OnDismissListener dismissListener;

    private void initViews(View view) {
        // Logo requests decode at ARGB_8888, skip the memory cache and use the disk cache strategy
        // from ImageOptions. freeze makes the options object immutable.
        requestOptions =
                new ImageLoadOptions().format(DecodeFormat.PREFER_ARGB_8888)
                        .set(LoaderOptions.option, false)
                        .skipMemoryCache(true).diskCacheStrategy(ImageOptions.DEFAULT_CACHE).freeze();

        entranceView = view.findViewById(R.id.iv_redpacket_guide_entrance);
        cancelView = view.findViewById(R.id.iv_redpacket_guide_cancel);

        // The touch listener fills in the coordinates that onClick later reports. Both listeners
        // sit on the same view.
        entranceView.setOnTouchListener(this);
        entranceView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        ImageLoader2.getInstance().clear(entranceView);
        // Without a card nothing is loaded, so the cancel view is never switched to visible and no
        // impression is recorded.
        if (card != null) {
            ImageLoaderFactory.with(getContext()).load(card.getLogo())
                    .apply(requestOptions)
                    .transition(ImageScale.defaultScale())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    CacheLog<Drawable> target, boolean isFirstResource) {
                            // A failed load leaves the dialog open with no logo and no impression.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       CacheLog<Drawable> target_,
                                                       DataSource dataSource, boolean isFirstResource) {
                            // The image can arrive after the activity is gone. In that case, or if
                            // the view reference is missing, the dialog closes instead of showing.
                            if (ImageLoader.isAlive(getActivity())) {
                                if (entranceView != null) {
                                    // Cancel becomes visible and the impression is recorded only
                                    // once the logo is on hand.
                                    cancelView.setVisibility(View.VISIBLE);
                                    AdJumpHandler.recordImpression3(entranceView, card);
                                } else {
                                    dismiss();
                                }
                            } else {
                                dismiss();
                            }
                            return false;
                        }
                    }).into(new g_2(entranceView));
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the add go through after the activity has saved its state.
        // An IllegalStateException is only printed, so the dialog is not shown, yet
        // showGuideWithListener still returns true.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Closing allows state loss so it does not throw after onSaveInstanceState. Nothing
        // records that the listener already ran, so each call invokes it again, and it always
        // receives null rather than the dialog.
        super.dismissAllowingStateLoss();
        DialogInterface.OnDismissListener listener = this.dismissListener;
        if (listener != null) {
            listener.onDismiss(null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // getDialog can be null when the fragment is not shown as a dialog. Any exception here
            // is swallowed and the window keeps its defaults.
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.windowAnimations = android.R.style.Animation_Dialog;
                // setLayout writes full width and wrapped height into the same attributes object
                // whose animation was just changed, which pushes both changes to the window.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel, such as the back key, closes the dialog without passing through dismiss above,
        // so the listener is invoked here instead.
        super.onCancel(dialog);
        DialogInterface.OnDismissListener listener = this.dismissListener;
        if (listener != null) {
            listener.onDismiss(null);
        }
    }

    /**
     * The entrance click sends the recorded touch data with the measured view size, then hands off
     * to the jump handler. Without a card, such as after the system recreates the dialog, it closes.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_redpacket_guide_entrance) {
            if (card == null) {
                dismiss();
                return;
            }
            // The touch fields hold the last recorded gesture. If the click came without a touch,
            // they are still zero or left over from an earlier touch.
            card.setTrackReplaceForXy(touchDuration, downRawX, downRawY, upRawX,
                    upRawY, entranceView.getMeasuredWidth(),
                    entranceView.getMeasuredHeight());
            AdJumpHandler
                    .handleClick2(entranceView, getContext(), card, 115, 40);
            // The flag is set after the hand-off, so the dialog stays open until the fragment next
            // resumes.
            entranceClicked = true;
        } else if (v.getId() == R.id.iv_redpacket_guide_cancel) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the Dialog_Common theme. This must happen in onCreate, before the dialog is
        // created.
        setStyle(STYLE_NORMAL, R.style.Dialog_Common);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.bb_v3_table_screen_ad_ly, container,
                        false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (entranceClicked) {
            dismiss();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTimeMillis = System.currentTimeMillis();
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                touchDuration = (int) (System.currentTimeMillis() - downTimeMillis);
                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();
                break;
        }
        // Returning false lets the view keep processing the event, so the click still fires after
        // ACTION_UP with these fields already filled.
        return false;
    }

    public void setOnDismissListener(
            DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setCard(AdBean card) {
        this.card = card;
    }

    public static boolean showGuide(Activity mActivity, AdBean adBean) {
        return showGuideWithListener(mActivity, adBean, null);
    }

    public static boolean showGuideWithListener(final Activity mActivity,
                                                AdBean adBean,
                                                DialogInterface.OnDismissListener listener) {
        // A null card shows nothing and returns false.
        if (adBean == null) {
            return false;
        }
        // The activity must be a FragmentActivity; any other type fails this cast.
        FragmentManager fragmentManager =
                ((FragmentActivity) mActivity).getSupportFragmentManager();
        Fragment fm = fragmentManager.findFragmentByTag(TAG);
        // A new dialog is added when none has the tag or the found one is not visible. A true
        // result means a show was attempted, not that it succeeded.
        if (fm == null || !fm.isVisible()) {
            AdTableGuideDialog screenGuideDialog = new AdTableGuideDialog();
            screenGuideDialog.setOnDismissListener(listener);
            screenGuideDialog.setCard(adBean);
            screenGuideDialog.show(fragmentManager, TAG);
            return true;
        }
        return false;
    }
}
