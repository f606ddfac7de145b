/*
 * Shows a one-time tip in a dialog next to an anchor view: a text box plus one of six arrow
 * images, placed above or below the anchor by margins computed from the anchor's window position.
 * NoviceGuideView owns the dialog and the inflated guide layout, and its calls must come in order:
 * init creates the dialog, inflateView creates guideView, then setGuideText, showFlag,
 * showNearView and show. Builder drives that order: setAnchor registers a global layout listener
 * on the anchor and, on its first layout pass, builds a fresh guide, fills it and shows it.
 * Tapping the guide dismisses it.
 */
package com.yixia.video.videoeditor.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.DisplayUtil;
import com.yixia.video.videoeditor.uilibs.R;

/**
 * 新手引导界面
 *
 */
public class NoviceGuideView {

    /**
     * 位置
     */
    public enum FALGLOCATION {
        /**
         * TOP puts the text box above the anchor by using a bottom margin; DOWN puts it below by
         * using a top margin. layoutGuide reads it.
         */
        TOP, DOWN
    }

    /**
     * flag的位置
     */
    public enum FALGTYPE {
        /**
         * Chooses the single arrow image that showFlag leaves visible; NO hides all six. Arrow
         * margins come from the text box location, not from this value.
         */
        TOP_LEFT, TOP_RIGHT, TOP_CENTER, DOWN_LEFT, DOWN_RIGHT, DOWN_CENTER, NO
    }

    /**
     * 文本框的位置
     */
    public enum TEXTBOXLOCATION {
        /**
         * Horizontal placement of the text box in layoutGuide: LEFT and RIGHT use offsetX as a
         * margin from that side of the screen, while CENTER centres the box and ignores offsetX.
         * It also decides which pair of arrows gets the flag margin.
         */
        LEFT, RIGHT, CENTER
    }

    /**
     * When non-null, played on guideView just before show() opens the dialog.
     */
    private Animation showAnimation;
    /**
     * When non-null, played before closing, and the dialog is dismissed only when this animation
     * ends.
     */
    private Animation hideAnimation;
    public Context context;
    /**
     * Created by init; showFlag, show and dismiss all use it, so init must come first.
     */
    private GuideDialog dialog;
    /**
     * Inflated by inflateView with no parent; setGuideText, showFlag and layoutGuide skip their
     * work while it is null.
     */
    private View guideView;

    /**
     * Stores the context for inflation and screen metrics and builds a GuideDialog with the given
     * theme style; call it before inflateView.
     */
    public void init(Context context, int style) {
        this.context = context;
        dialog = new GuideDialog(context, style);

    }

    /**
     * Needs the context from init. Because it inflates with a null parent, the root gets no parent
     * layout params here; showFlag gives it full-width, wrap-height params when it adds the view
     * to the dialog.
     */
    public void inflateView() {
        LayoutInflater mlayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        guideView = mlayoutInflater.inflate(R.layout.mp_novice_guide_layout,
                null);
    }

    /**
     * 显示箭头
     *
     * @param flagType
     */
    public void showFlag(FALGTYPE flagType) {

        // Looks up all six arrows on every call, sets exactly one VISIBLE (none for NO) and the
        // rest GONE, then puts guideView into the dialog. Any exception is swallowed, such as a
        // null flagType, a missing arrow view or a null dialog before init, and the dialog may
        // then be left without content.
        try {
            if (guideView != null) {
                ImageView left_up = (ImageView) guideView
                        .findViewById(R.id.mpui_guide_left_up);
                ImageView mpui_guide_center = (ImageView) guideView
                        .findViewById(R.id.mpui_guide_center);
                ImageView right_up = (ImageView) guideView
                        .findViewById(R.id.mpui_guide_right_up);
                ImageView left_down = (ImageView) guideView
                        .findViewById(R.id.mpui_guide_left_down);
                ImageView mpui_guide_down_center = (ImageView) guideView
                        .findViewById(R.id.mpui_guide_down_center);
                ImageView right_down = (ImageView) guideView
                        .findViewById(R.id.mpui_guide_right_down);

                switch (flagType) {
                    case TOP_LEFT:
                        left_up.setVisibility(View.VISIBLE);
                        mpui_guide_center.setVisibility(View.GONE);
                        right_up.setVisibility(View.GONE);
                        left_down.setVisibility(View.GONE);
                        mpui_guide_down_center.setVisibility(View.GONE);
                        right_down.setVisibility(View.GONE);

                        break;
                    case TOP_CENTER:
                        left_up.setVisibility(View.GONE);
                        mpui_guide_center.setVisibility(View.VISIBLE);
                        right_up.setVisibility(View.GONE);
                        left_down.setVisibility(View.GONE);
                        mpui_guide_down_center.setVisibility(View.GONE);
                        right_down.setVisibility(View.GONE);

                        break;
                    case TOP_RIGHT:
                        left_up.setVisibility(View.GONE);
                        mpui_guide_center.setVisibility(View.GONE);
                        right_up.setVisibility(View.VISIBLE);
                        left_down.setVisibility(View.GONE);
                        mpui_guide_down_center.setVisibility(View.GONE);
                        right_down.setVisibility(View.GONE);

                        break;
                    case DOWN_LEFT:
                        left_up.setVisibility(View.GONE);
                        mpui_guide_center.setVisibility(View.GONE);
                        right_up.setVisibility(View.GONE);
                        left_down.setVisibility(View.VISIBLE);
                        mpui_guide_down_center.setVisibility(View.GONE);
                        right_down.setVisibility(View.GONE);

                        break;
                    case DOWN_CENTER:
                        left_up.setVisibility(View.GONE);
                        mpui_guide_center.setVisibility(View.GONE);
                        right_up.setVisibility(View.GONE);
                        left_down.setVisibility(View.GONE);
                        mpui_guide_down_center.setVisibility(View.VISIBLE);
                        right_down.setVisibility(View.GONE);

                        break;
                    case DOWN_RIGHT:
                        left_up.setVisibility(View.GONE);
                        mpui_guide_center.setVisibility(View.GONE);
                        right_up.setVisibility(View.GONE);
                        left_down.setVisibility(View.GONE);
                        mpui_guide_down_center.setVisibility(View.GONE);
                        right_down.setVisibility(View.VISIBLE);
                        break;
                    case NO:
                        left_up.setVisibility(View.GONE);
                        mpui_guide_center.setVisibility(View.GONE);
                        right_up.setVisibility(View.GONE);
                        left_down.setVisibility(View.GONE);
                        mpui_guide_down_center.setVisibility(View.GONE);
                        right_down.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }

                // Adds guideView to the dialog at full width and wrapped height, then
                // setContentView installs it as the dialog's content view.
                dialog.addContentView(guideView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.setContentView(guideView);

            }
        } catch (Exception e) {
        }

    }

    /**
     * 设置显示内容
     *
     * @param text
     */
    public void setGuideText(String text) {
        // Does nothing before inflateView; the layout must contain mpui_guide_text, or the call
        // throws.
        if (guideView != null) {
            TextView textview = (TextView) guideView
                    .findViewById(R.id.mpui_guide_text);
            textview.setText(text);
        }
    }

    /**
     * 设置浮层出现位置旁边被显示
     *
     * @param contentView 相对定位的view
     */
    public void showNearView(View contentView, FALGTYPE flagType,
                             FALGLOCATION flagLocationType, TEXTBOXLOCATION textBoxtype,
                             int offsetY, int offsetX, int flagMarginLeft) {

        // A null anchor means no layout at all. The anchor should already be laid out, because
        // getHeight is 0 before its first layout; the Builder calls this from a global layout
        // callback for that reason.
        if (contentView != null) {
            // 获得view在当前窗口位置
            int[] position = new int[2];
            // position[1] is the y of the anchor's top edge in window coordinates; layoutGuide
            // uses only that entry.
            contentView.getLocationInWindow(position);
            // 获得view的高度
            int height = contentView.getHeight();
            layoutGuide(position, height, flagType, flagLocationType,
                    textBoxtype, offsetY, offsetX, flagMarginLeft);
        }
    }

    /**
     * 设置点击空白地方隐藏
     */
    public void setDismissOnClick() {
        // A click anywhere in the guide layout dismisses it. There is no null check here, so
        // guideView must exist; layoutGuide calls this only after checking it.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 显示view
     */
    public void show() {
        try {
            // Starts the show animation before the dialog appears; errors from either step are
            // logged, not thrown.
            if (showAnimation != null) {
                guideView.startAnimation(showAnimation);
            }

            dialog.show();
        } catch (Exception e) {

            Log.e("jdoe", "-------显示异常" + e.toString());
        }
    }

    /**
     * 隐藏引导
     */
    public void dismiss() {
        try {

            // With a hide animation the dialog closes from the end callback, where isShowing skips
            // a dialog that was already closed in the meantime; without one it closes at once.
            // Exceptions are swallowed.
            if (hideAnimation != null) {
                guideView.startAnimation(hideAnimation);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }

    }

    /**
     * 设置defaultview的 位置
     *
     * @param position        anchorView的位置
     * @param defaultheight
     * @param flagType
     * @param flagLocationType 上面还是下面
     * @param textBoxtype      文本框的位置
     * @param offsetY
     * @param offsetX
     * @param flagMarginLeft
     */
    public void layoutGuide(int[] position, int defaultheight,
                            FALGTYPE flagType, FALGLOCATION flagLocationType,
                            TEXTBOXLOCATION textBoxtype, int offsetY, int offsetX,
                            int flagMarginLeft) {
        // Needs init and inflateView to have run first. It also installs the tap-to-dismiss
        // listener, so any guide laid out here closes on tap.
        if (guideView != null && context != null) {

            Log.e("jdoe", "-----------> mview = " + guideView.getHeight());
            setDismissOnClick();

            RelativeLayout mpui_guide_layout = (RelativeLayout) guideView
                    .findViewById(R.id.mpui_guide_layout);
            // Forces the outer layout to full screen size, so the margins below are measured from
            // the screen edges.
            mpui_guide_layout
                    .setLayoutParams(new RelativeLayout.LayoutParams(
                            DisplayUtil.getScreenWidth(context),
                            DisplayUtil.getScreenHeight(context)));

            RelativeLayout mpui_guide_view = (RelativeLayout) guideView
                    .findViewById(R.id.mpui_guide_view);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // For TOP the box is pinned to the parent's bottom, and its bottom margin lifts it so
            // its lower edge sits dp2px(offsetY) above the anchor's top. Example: with screen
            // height 1920, anchor y 800 and dp2px(offsetY) 30, bottom = 1920 - (800 - 30) = 1150,
            // so the box's bottom edge is at 770, 30 px above the anchor.
            if (flagLocationType == FALGLOCATION.TOP) {
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                if (textBoxtype == TEXTBOXLOCATION.LEFT) {

                    // 对齐到anchorview的左边
                    int left = DensityUtils.dp2px(offsetX);

                    int bottom = DisplayUtil.getScreenHeight(context)
                            - (position[1] - DensityUtils.dp2px(offsetY));

                    param.setMargins(left, 0, 0, bottom);
                } else if (textBoxtype == TEXTBOXLOCATION.RIGHT) {

                    // RIGHT measures offsetX from the parent's right edge instead of the left.
                    param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    int right = DensityUtils.dp2px(offsetX);

                    int bottom = DisplayUtil.getScreenHeight(context)
                            - (position[1] - DensityUtils.dp2px(offsetY));

                    param.setMargins(0, 0, right, bottom);

                } else {
                    // CENTER ignores offsetX and only sets the vertical margin.
                    param.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    int bottom = DisplayUtil.getScreenHeight(context)
                            - (position[1] - DensityUtils.dp2px(offsetY));

                    param.setMargins(0, 0, 0, bottom);

                }

            }
            // For DOWN the box keeps its default top-left placement, and its top margin puts it
            // dp2px(offsetY) below the anchor's bottom, moved up by the status bar height.
            // Example: with anchor y 400, status bar 72, anchor height 150 and dp2px(offsetY) 30,
            // top = 400 - 72 + 150 + 30 = 508. With a null flagLocationType neither branch runs
            // and the box stays at the top-left.
            if (flagLocationType == FALGLOCATION.DOWN) {

                if (textBoxtype == TEXTBOXLOCATION.LEFT) {

                    // 对齐到anchorview的左边
                    int left = DensityUtils.dp2px(offsetX);

                    // 对齐到anchorview的下面
                    int top = position[1]
                            - DisplayUtil.getStatusBarHeight(context) + defaultheight
                            + DensityUtils.dp2px(offsetY);

                    param.setMargins(left, top, 0, 0);
                } else if (textBoxtype == TEXTBOXLOCATION.RIGHT) {

                    param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    int right = DensityUtils.dp2px(offsetX);
                    int top = position[1]
                            - DisplayUtil.getStatusBarHeight(context) + defaultheight
                            + DensityUtils.dp2px(offsetY);

                    param.setMargins(0, top, right, 0);

                } else {
                    param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // 对齐到anchorview的下面
                    int top = position[1]
                            - DisplayUtil.getStatusBarHeight(context) + defaultheight
                            + DensityUtils.dp2px(offsetY);

                    param.setMargins(0, top, 0, 0);

                }

            }

            mpui_guide_view.setLayoutParams(param);

            ImageView left_up = (ImageView) guideView
                    .findViewById(R.id.mpui_guide_left_up);
            ImageView right_up = (ImageView) guideView
                    .findViewById(R.id.mpui_guide_right_up);
            ImageView left_down = (ImageView) guideView
                    .findViewById(R.id.mpui_guide_left_down);
            ImageView right_down = (ImageView) guideView
                    .findViewById(R.id.mpui_guide_right_down);

            // One params object is shared by both arrows on the chosen side. LEFT shifts the left
            // arrows right by dp2px(flagMarginLeft); RIGHT aligns the right arrows to the text
            // view's right edge and pulls them in by the same amount; CENTER leaves every arrow's
            // params as inflated.
            RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            if (textBoxtype == TEXTBOXLOCATION.LEFT) {
                param2.setMargins(DensityUtils.dp2px(flagMarginLeft), 0, 0, 0);
                left_down.setLayoutParams(param2);
                left_up.setLayoutParams(param2);

            }
            if (textBoxtype == TEXTBOXLOCATION.RIGHT) {
                param2.addRule(RelativeLayout.ALIGN_RIGHT,
                        R.id.mpui_guide_text);
                param2.setMargins(0, 0, DensityUtils.dp2px(flagMarginLeft), 0);
                right_down.setLayoutParams(param2);
                right_up.setLayoutParams(param2);

            }
        }
    }

    /**
     * Collects the guide's settings and shows it once the anchor has been laid out. The public
     * entry points are init, setAnchor and dismiss; the other steps run from the layout callback.
     */
    public static class Builder {
        private View anchorView;
        /**
         * Set after the first show, so later layout passes of the anchor's tree do not show the
         * guide again; the listener itself stays registered.
         */
        private boolean attached = false;
        private String text;
        private NoviceGuideView guide;
        private FALGTYPE flagType;
        private FALGLOCATION flagLocation;
        private TEXTBOXLOCATION textBoxLocation;
        /**
         * Passed to showGuide as flagMarginLeft, the margin of the arrows.
         */
        private int flagOffset;
        private int offsetY;
        private int offsetX;

        private Context context;

        /**
         * Builds a new NoviceGuideView, its dialog with the guideDialog style and its inflated
         * layout, replacing any guide made before; later dismiss calls reach only the newest
         * guide.
         */
        public Builder init(Context context) {
            this.context = context;
            guide = new NoviceGuideView();
            if (guide != null) {
                guide.init(context, R.style.guideDialog);
                guide.inflateView();
            }
            return this;
        }

        /**
         * Runs on every global layout of the anchor's view tree. On the first run after setAnchor
         * it builds a fresh guide with init, using the anchor's context when none was given, then
         * sets the text, places the box and arrows next to the anchor and shows the dialog.
         * Waiting for layout means the anchor has a position and height by then.
         */
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (anchorView != null && !attached) {
                    init(context != null ? context : anchorView.getContext()).setText2(text).showGuide(anchorView, flagType,
                            flagLocation, textBoxLocation, offsetY, offsetX,
                            flagOffset).show();
                    attached = true;
                }

            }

        };

        /**
         * attach on anchorview
         *
         * @param anchorView
         * @param flagType
         * @param flagLocation
         * @param offsetY
         * @param textBoxLocation  文本框的位置
         * @param offsetX
         * @param flagOffset
         * @return Builder
         */
        public Builder setAnchor(View anchorView, String text,
                                 FALGTYPE flagType, FALGLOCATION flagLocation, int offsetY,
                                 TEXTBOXLOCATION textBoxLocation, int offsetX, int flagOffset) {
            // A null anchor stores nothing and registers nothing, so the guide never appears. The
            // argument order differs from showGuide: offsetY comes before textBoxLocation here.
            if (anchorView != null) {
                anchorView.getViewTreeObserver().addOnGlobalLayoutListener(
                        layoutListener);
                this.anchorView = anchorView;
                this.text = text;
                this.flagType = flagType;
                this.flagLocation = flagLocation;
                this.offsetY = offsetY;
                this.offsetX = offsetX;
                this.textBoxLocation = textBoxLocation;
                this.flagOffset = flagOffset;

            }

            return this;

        }

        /**
         * Does nothing until init has created the guide.
         */
        private Builder setText2(String text) {
            if (guide != null) {
                guide.setGuideText(text);

            }
            return this;
        }

        /**
         * showguideview
         *
         * @param anchorView
         * @param flagType
         * @param flagLocation
         * @param textBoxLocation  文本框的位置
         * @param offsetY
         * @param offsetX
         * @param flagMarginLeft
         */
        private Builder showGuide(View anchorView, FALGTYPE flagType,
                                  FALGLOCATION flagLocation, TEXTBOXLOCATION textBoxLocation,
                                  int offsetY, int offsetX, int flagMarginLeft) {
            // Shows the arrow first, which also puts guideView into the dialog, then places the
            // box and arrows relative to the anchor.
            if (guide != null) {
                guide.showFlag(flagType);
            }
            if (anchorView != null && guide != null) {
                guide.showNearView(anchorView, flagType, flagLocation,
                        textBoxLocation, offsetY, offsetX, flagMarginLeft);
            }
            return this;

        }

        /**
         * show guideview
         */
        private Builder show() {
            if (guide != null) {
                guide.show();
            }
            return this;
        }

        /**
         * dismiss
         */
        public Builder dismiss() {
            // Closes the newest guide's dialog and plays its hide animation if one is set; does
            // nothing if init never ran.
            if (guide != null) {
                guide.dismiss();
            }
            return this;
        }

    }
}
