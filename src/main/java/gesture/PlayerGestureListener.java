/*
 * Translates touches on the player into Handler messages: single and double taps, vertical drags
 * that adjust brightness on the right half or volume on the left half, and horizontal drags that
 * seek. onDown resets the per-gesture state. onScroll sends a stream of messages once a drag
 * passes the step thresholds. onGestureEnd sends the final seek message and schedules the matching
 * hide. Whichever drag kind starts first blocks the other until the next onDown. Thresholds come
 * from the step array chosen by setLandscape.
 */
package gesture;

import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import screen.ScreenSize;

public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * 快进/快退操作, 最大快进/快退步长
     */
    public final static int MAX_SEEK_STEP = 60;

    /**
     * 单点击事件
     */
    public static int MSG_SINGLE_TAP = 265;
    /**
     * 双点击事件
     */
    public static int MSG_DOUBLE_TAP = 266;
    /**
     * 快进事件
     */
    public static int MSG_SEEK_FORWARD = 260;
    /**
     * 快退事件
     */
    public static int MSG_SEEK_BACKWARD = 259;
    /**
     * 音量调高事件
     */
    public static final int MSG_VOLUME_UP = 264;
    /**
     * 音量调低事件
     */
    public static final int MSG_VOLUME_DOWN = 263;
    /**
     * 亮度调亮事件
     */
    public static final int MSG_BRIGHTNESS_UP = 262;
    /**
     * 亮度调低事件
     */
    public static final int MSG_BRIGHTNESS_DOWN = 261;

    /**
     * 隐藏亮度UI事件
     */
    public static int MSG_HIDE_BRIGHTNESS = 257;
    /**
     * 隐藏快进/快退UI事件
     */
    public static int MSG_HIDE_SEEK = 258;
    /**
     * 隐藏音量调节UI事件
     */
    public static int MSG_HIDE_VOLUME = 256;

    /**
     * 当前屏幕步长
     */
    public int[] activeSteps = null;

    /**
     * 竖屏播放步长, 共 3 级
     */
    public int[] portraitSteps = new int[3];
    /**
     * 横屏播放步长, 共 3 级
     */
    public int[] landscapeSteps = new int[3];

    /**
     * scroll手势 定义变量---开始
     */
    //    上次Scroll事件Y值坐标
    public float lastY;
    //    上次Scroll事件Y值坐标差值
    public float lastDeltaY;
    //    当前手势Style
    public int gestureType;
    //    标记Scroll手势事件Case计数
    public int scrollCount;
    //    "快进/快退"Style, 快进/快退步长
    public int seekSteps;
    //    手势按下坐标, 用来区分是左右屏幕手势(横/竖屏)
    public int downX;
    //    上次Scroll事件X值坐标
    public float lastX;
    /**
     * scroll手势 定义变量---结束
     */

    /**
     * hander 传递手势消息
     */
    public Handler handler;


    /**
     * 初始化 UI 屏幕步长
     */
    public PlayerGestureListener(Handler handler) {
        this.handler = handler;
        initSteps();
        setLandscape(false);
    }

    private void initSteps() {
        // Index 0 is the horizontal threshold and the pixels per seek step, index 1 the vertical
        // threshold, and index 2 the dimension halved to split left from right; a height of 1920
        // gives 16 and 19.
        portraitSteps[0] = ScreenSize.getScreenHeight() / 120;
        portraitSteps[1] = ScreenSize.getScreenHeight()/ 100;
        portraitSteps[2] = ScreenSize.getScreenWidth();
        landscapeSteps[0] = ScreenSize.getScreenWidth() / 120;
        landscapeSteps[1] = ScreenSize.getScreenWidth() / 100;
        landscapeSteps[2] = ScreenSize.getScreenHeight();
    }

    /**
     * 设置横竖屏播放模式 切换屏幕步长
     * @param isLandscape true/false 横/竖屏播放
     */
    public void setLandscape(boolean isLandscape) {
        activeSteps = isLandscape ? landscapeSteps : portraitSteps;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        handler.sendEmptyMessage(MSG_DOUBLE_TAP);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // lastX is not reset here; onGestureEnd clears it.
        this.lastY = 0;
        this.lastDeltaY = 0;
        this.scrollCount = 0;
        this.gestureType = 0;
        // Raw screen x of the press; doubling it and comparing with activeSteps[2] picks
        // brightness on the right or volume on the left.
        this.downX = (int) e.getRawX();
        //onDown 回调
        return true;
    }


    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 != null && e2 != null) {



            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && 
                e1.getPointerCount()> 1) {
                // 忽略多指操作
                return true;
            }
            // The axis is decided by the total offset from the press, not by the latest step.
            if (Math.abs(e1.getRawY() - e2.getRawY())
                > Math.abs(e1.getRawX() - e2.getRawX())) {
                // 该事件表示是上下 滑动
                if (Math.abs(e2.getRawY() - lastY) > activeSteps[1] ) {
                    // Once a seek has started in this gesture, vertical motion is ignored.
                    if (gestureType != MSG_SEEK_FORWARD && gestureType != MSG_SEEK_BACKWARD) {
                        // 上下滑动不会再跟 快进/快退 麻花
                        if (++scrollCount >= 3) {
                            if (e1.getRawY() > e2.getRawY()) {
                                // 上划
                                if (downX * 2 > activeSteps[2]) {
                                    // 右侧上划
                                    if (lastDeltaY > e1.getRawY() - e2.getRawY()) {
                                        gestureType = MSG_BRIGHTNESS_DOWN;
                                    } else {
                                        gestureType = MSG_BRIGHTNESS_UP;
                                    }
                                    // Removing a pending hide keeps the popup shown while the drag
                                    // continues.
                                    if (handler.hasMessages(MSG_HIDE_BRIGHTNESS)) {
                                        // 清除隐藏上一次事件 亮度UI
                                        handler.removeMessages(MSG_HIDE_BRIGHTNESS);
                                    }
                                    // arg1 carries lastDeltaY, the offset stored at the previous
                                    // message, not the current offset.
                                    handler.obtainMessage(gestureType, (int) lastDeltaY, 0).sendToTarget();
                                } else {
                                    // 左侧上划
                                    if (lastDeltaY > e1.getRawY() - e2.getRawY()) {
                                        gestureType = MSG_VOLUME_UP;
                                    } else {
                                        gestureType = MSG_VOLUME_DOWN;
                                    }
                                    if (handler.hasMessages(MSG_HIDE_VOLUME)) {
                                        // 清除隐藏上一次事件 音量UI
                                        handler.removeMessages(MSG_HIDE_VOLUME);
                                    }
                                    handler.obtainMessage(gestureType, (int) lastDeltaY, 0).sendToTarget();
                                }
                            } else {
                                // 下划
                                if (downX * 2 > activeSteps[2]) {
                                    // 右侧下滑
                                    if (lastDeltaY < e1.getRawY() - e2.getRawY()) {
                                        gestureType = MSG_BRIGHTNESS_UP;
                                    } else {
                                        gestureType = MSG_BRIGHTNESS_DOWN;
                                    }
                                    if (handler.hasMessages(MSG_HIDE_BRIGHTNESS)) {
                                        // 清除隐藏上一次事件 亮度UI
                                        handler.removeMessages(MSG_HIDE_BRIGHTNESS);
                                    }
                                    handler.obtainMessage(gestureType, (int) lastDeltaY, 0).sendToTarget();
                                } else {
                                    // 左侧下滑
                                    if (lastDeltaY < e1.getRawY() - e2.getRawY()) {
                                        gestureType = MSG_VOLUME_DOWN;
                                    } else {
                                        gestureType = MSG_VOLUME_UP;
                                    }
                                    if (handler.hasMessages(MSG_HIDE_VOLUME)) {
                                        // 清除隐藏上一次事件 音量UI
                                        handler.removeMessages(MSG_HIDE_VOLUME);
                                    }
                                    handler.obtainMessage(gestureType, (int) lastDeltaY, 0).sendToTarget();
                                }
                            }
                            // Stored only after a message is sent, so the next threshold and
                            // direction tests measure from this point.
                            lastY = e2.getRawY();
                            lastDeltaY = e1.getRawY() - e2.getRawY();
                        } else {
                            return false;
                        }
                    } else {
                        // 如果是 快进/快退 和上下划有冲突,以快进/快退为主
                        return false;
                    }
                }
            } else if (Math.abs(e2.getRawX() - lastX) > activeSteps[0] ) {
                // Once brightness or volume has started, horizontal motion is ignored.
                if (gestureType != MSG_BRIGHTNESS_UP && gestureType != MSG_BRIGHTNESS_DOWN &&
                        gestureType != MSG_VOLUME_DOWN && gestureType != MSG_VOLUME_UP) {

                    // 左右划事件
                    if (++scrollCount >= 3 && activeSteps[0] != 0) {
                        // Total horizontal offset divided by the unit, capped at MAX_SEEK_STEP; a
                        // unit of 9 with 300 px gives 33, and 600 px gives 66, which is capped to
                        // 60.
                        int step = (int) Math.abs(e1.getRawX() - e2.getRawX()) / activeSteps[0];
                        seekSteps = step;
                        seekSteps = (step > MAX_SEEK_STEP) ? MAX_SEEK_STEP : step;
                        if (e1.getRawX() > e2.getRawX()) {
                            // what gives the overall direction from the press; arg2 gives the
                            // latest move relative to lastX, which differs when the finger turns
                            // back.
                            handler.obtainMessage(MSG_SEEK_BACKWARD, seekSteps, (e2.getRawX() < lastX) ? MSG_SEEK_BACKWARD : MSG_SEEK_FORWARD).sendToTarget();
                            gestureType = MSG_SEEK_BACKWARD;
                        } else {
                            handler.obtainMessage(MSG_SEEK_FORWARD, seekSteps, (e2.getRawX() > lastX)? MSG_SEEK_FORWARD : MSG_SEEK_BACKWARD).sendToTarget();
                            gestureType = MSG_SEEK_FORWARD;
                        }
                        lastX = e2.getRawX();
                    }else {
                        return false;
                    }
                } else {
                    // 已经有上下滑动事件了，不再处理这里的左右滑动
                    return false;
                }
            }
        } else {
            return false;
        }
        // SimpleOnGestureListener returns false here, so handled scrolls also report false.
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // GestureDetector delivers this only once the tap is known not to begin a double tap.
        handler.sendEmptyMessage(MSG_SINGLE_TAP);
        return true;
    }

    /**
     * Not a GestureDetector callback, so it runs only when called directly; gestureType stays set
     * until the next onDown.
     */
    public void onGestureEnd() {
        //重置lastX
        lastX = 0;
        //进度条UI 隐藏操作
        if (gestureType == MSG_SEEK_BACKWARD || gestureType == MSG_SEEK_FORWARD) {
            // An arg2 of 1 marks the final seek message, unlike the direction codes sent during
            // the drag.
            handler.obtainMessage(gestureType, seekSteps, 1).sendToTarget();
            handler.sendEmptyMessageDelayed(MSG_HIDE_SEEK, 1000);
        } else if (gestureType == MSG_BRIGHTNESS_UP || gestureType == MSG_BRIGHTNESS_DOWN) {
            // onScroll removes this pending hide if a new brightness drag starts within the
            // second.
            handler.sendEmptyMessageDelayed(MSG_HIDE_BRIGHTNESS, 1000);
        } else if (gestureType == MSG_VOLUME_DOWN || gestureType == MSG_VOLUME_UP) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME, 1000);
        }
    }
}
