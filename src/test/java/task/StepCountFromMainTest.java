package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.net.ConnectivityManager;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.bravitro.good.step.StepService;
import com.bravitro.good.step.bean.InitStepCfg;
import com.kg.v1.MainActivity;
import com.kg.v1.step.StepManager;
import com.kg.v1.step_reward.StepRewardView;
import com.lanveto.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import start.Start;
import stepmanager.StepManagerImpl;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The main screen starts the step counter when the session ends (a logout event: here the stored token,
 * checked once the connection comes, is refused by the backend); the step service counts the phone's
 * step-counter sensor and the count reaches the step manager and the step reward view (which no page hosts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class StepCountFromMainTest {

    @Test
    public void sensorStepsReachTheStepRewardView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "com.daldevik.audio.RemoteAudioService"));
        // a phone with a step-counter sensor
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.sensor.stepcounter", true);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        ServiceController<StepService> service = Robolectric.buildService(StepService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
                service.get().onBind(null));

        // a session stored by an earlier run, whose token the backend no longer knows
        KgUserInfo.getInstance().setToken("t-expired");
        KgUserInfo.getInstance().setMember(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent started = null;
        for (int i = 0; i < 250 && started == null; i++) {
            Intent next = shadowOf(app).getNextStartedService();
            if (next == null) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            } else if (StepService.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        service.withIntent(started).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StepRewardView view = new StepRewardView(activity, null);
        activity.setContentView(view);
        // the sensor counts since boot: the first reading is the base, the next ones are walked steps
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{500}).build());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{542}).build());
        TextView steps = view.findViewById(R.id.tv_steps);
        waitFor(() -> "42".contentEquals(steps.getText()));
        assertEquals(42, StepManager.Companion.getInstance().getMTodayStep());
        assertEquals("42", steps.getText().toString());
        service.destroy();
    }

    /** steps walked since the last save are kept when the step service goes away before its next save */
    @Test
    public void stepsWalkedBeforeTheServiceStopsAreSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.sensor.stepcounter", true);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        // started as StepSensorManager starts it
        ServiceController<StepService> service = Robolectric.buildService(StepService.class,
                new Intent().putExtra(StepService.Companion.getStepConfigName(), new InitStepCfg())).create().startCommand(0, 1);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{500}).build());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{542}).build());
        StepManagerImpl steps = service.get().stepImpl;
        long walked = steps.currentStep;
        assertTrue(walked > 0);

        service.destroy();
        steps.handlerThread.join(5000);
        assertEquals(walked, steps.todayStepDbHelper.getStepArray().get(0).getSteps());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // the step service refreshes its clients every 3 s (of the looper's clock)
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
