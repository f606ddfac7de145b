/*
 * Turns accelerometer readings into upright, tilted-left and tilted-right changes and reports them
 * to one OrientationListener. attachCallback() must run first: it stores the callback and looks up
 * the sensor manager and accelerometer. enable() does nothing until a manager exists. The
 * registered listener classifies only every fifth reading by fixed axis thresholds, and calls the
 * listener only when the class differs from the last one. disable() pauses delivery but keeps the
 * callback; release() also drops the callback and the listener.
 */
package gesture;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import video.yixia.tv.lab.logger.DebugLog;
import player2.PlayerConfig;

public class GravityDetector {

    /**
     * Same string as Context.SENSOR_SERVICE, passed to getSystemService in attachCallback.
     */
    public static final String SENSOR_SERVICE = "sensor";

    public Context appContext;
    public SensorManager sensorManager;
    public Sensor gravitySensor;
    public OrientationListener callback;

    /**
     * handleEvent calls onUpright for the upright class, onTilt(false) when x > 4 and onTilt(true)
     * when x < -4.
     */
    public static interface OrientationListener {
        void onUpright();

        void onTilt(boolean clockwise);
    }

    public final int ORIENTATION_UPRIGHT = 0;
    public final int ORIENTATION_LEFT = 1;
    public final int ORIENTATION_RIGHT = 2;

    public float[] gravityValues = new float[3];
    // 手机是否已开启传感器, 默认不开启
    public boolean registered = false;
    // 上一次的方向
    public int lastOrientation = -1;
    // 五次方向确定一次
    public int sampleCount = 0;

    // 当前方向
    public int currentOrientation = -1;

    public GravityDetector(Context context) {
        appContext = context.getApplicationContext();
    }

    public void enable() {
        DebugLog.d("sensor", "enableGravityDetector");
        // Prevents registering the listener a second time.
        if (registered == true) {
            return;
        }
        if (sensorManager != null) {
            if (gravitySensor != null) {
                sensorManager.registerListener(sensorListener, gravitySensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
            // Set whenever a manager exists, even when no accelerometer was found and nothing was
            // registered.
            registered = true;
        }
    }

    public void release() {
        if (sensorManager != null) {
            try {
                sensorManager.unregisterListener(sensorListener);
                callback = null;
                sensorListener = null;
                registered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 清除上一次的方向
    public void resetOrientation() {
        lastOrientation = -1;
    }


    /**
     * Returns true only when both a sensor manager and an accelerometer are available; the
     * callback is stored even when false is returned.
     */
    public boolean attachCallback(OrientationListener callback) {
        this.callback = callback;

        if (sensorManager == null) {
            sensorManager = (SensorManager) appContext
                    .getSystemService(SENSOR_SERVICE);
        }

        if (sensorManager == null) {
            return false;
        }

        if (gravitySensor == null) {
            gravitySensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        return gravitySensor != null;
    }

    public void disable() {
        DebugLog.d("sensor", "disableGravityDetector");
        if (registered == false) {
            return;
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
            registered = false;
        }
    }

    public SensorEventListener sensorListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent event) {
            // While the player has orientation locked, readings are dropped before sampling, so
            // sampleCount does not advance.
            if (PlayerConfig.lockOrientation) {
                return;
            }
            handleEvent(event);
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private void handleEvent(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Readings one to four are only counted; the fifth is classified and the counter
            // restarts, so one reading in five is used.
            if (sampleCount < 4) {
                sampleCount++;
                return;
            }
            sampleCount = 0;
            gravityValues = event.values;

            // x in [-4, 4), y > 5 and z <= 9 count as upright; for example (0.5, 9.6, 1.2) is
            // upright, while an x of exactly 4 matches no class.
            if (gravityValues[0] >= -4 && gravityValues[0] < 4
                    && gravityValues[1] > 5 && gravityValues[2] <= 9) {
                currentOrientation = ORIENTATION_UPRIGHT;

            } else if (gravityValues[0] > 4 && gravityValues[1] >= -3
                    && gravityValues[1] <= 3 && gravityValues[2] <= 7) {
                currentOrientation = ORIENTATION_LEFT;

            } else if (gravityValues[0] < -4 && gravityValues[1] >= -3
                    && gravityValues[1] <= 3 && gravityValues[2] <= 7) {
                currentOrientation = ORIENTATION_RIGHT;

            } else {
                // An unclassified reading leaves lastOrientation untouched, so returning to the
                // previous class afterwards fires nothing.
                currentOrientation = -1;
                return;
            }

            // Callbacks fire only on a change; resetOrientation() clears lastOrientation so the
            // next classified reading fires again.
            if (currentOrientation == lastOrientation) {
                return;
            }

            lastOrientation = currentOrientation;

            if (callback != null) {
                if (currentOrientation == ORIENTATION_UPRIGHT) {
                    callback.onUpright();
                } else if (currentOrientation == ORIENTATION_LEFT) {
                    callback.onTilt(false);
                } else if (currentOrientation == ORIENTATION_RIGHT) {
                    callback.onTilt(true);
                }
            }
        }
    }
}
