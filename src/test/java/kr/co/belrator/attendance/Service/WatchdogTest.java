/*
 * Runs BackgroundService through a Robolectric ServiceController, with a fake app task that
 * reports the current top activity. Pumping the looper lets the service's timer tick. The tests
 * check four things: MainActivity is relaunched when some other activity is on top; nothing is
 * started when MainActivity or a listed payment activity is on top; a 5 s restart alarm is set
 * when the task is removed; and a restart broadcast is sent on destroy.
 */
package kr.co.belrator.attendance.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppTask;

import java.util.Collections;
import java.util.List;

import kr.co.belrator.attendance.MainActivity;
import runner.Kiosk;

/** BackgroundService brings MainActivity back, and comes back itself. */
@RunWith(RobolectricTestRunner.class)
public class WatchdogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<BackgroundService> service;

    /**
     * Destroys the service after each test. The last test shows its timer then starts nothing, so
     * a leftover tick cannot leak into the next test.
     */
    @After
    public void stopService() {
        service.destroy();
    }

    private void onTop(String activity) {
        // Installs a single AppTask whose top activity is the given class name, as the
        // ActivityManager reports it.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = new ComponentName(app, activity);
        shadowOf(task).setTaskInfo(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
    }

    /** Starts the service and lets its timer tick once. */
    private Intent relaunchedAfterTheFirstTick() {
        // Creates the service and delivers one start command (flags 0, startId 1). The 1500 ms
        // pump covers one timer tick. getNextStartedActivity returns null when nothing was
        // launched.
        service = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        Kiosk.pump(1500);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void relaunchesMainActivityWhenAnotherActivityIsOnTop() {
        onTop("kr.co.other.SettingsActivity");
        Intent relaunch = relaunchedAfterTheFirstTick();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void leavesMainActivityOrAListedPaymentActivityOnTop() {
        onTop(MainActivity.class.getName());
        assertNull(relaunchedAfterTheFirstTick());
        // The first service is destroyed before the second is built, so only one timer runs.
        service.destroy();
        onTop("kr.co.kisvan.andagent.app.activity.SignPadActivity");
        assertNull(relaunchedAfterTheFirstTick());
    }

    @Test
    public void schedulesItsRestartWhenItsTaskIsRemoved() {
        // onTaskRemoved alone schedules the alarm, with no start command. The trigger time equals
        // elapsedRealtime() + 5000 exactly because the clock does not move until the looper is
        // pumped.
        service = Robolectric.buildService(BackgroundService.class).create();
        service.get().onTaskRemoved(new Intent());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(SystemClock.elapsedRealtime() + 5000, alarm.triggerAtTime);
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(BackgroundService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void restartsThroughTheReceiverWhenDestroyedAndStopsItsTimer() {
        onTop("kr.co.other.SettingsActivity");
        // Even with another activity on top, no activity is started during the 1500 ms pump after
        // destroy, which shows the timer stopped. The last broadcast uses
        // RestarterBroadcastReceiver's class name as its action, and BackgroundService is started
        // again.
        service = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1).startCommand(0, 2);
        service.destroy();
        Kiosk.pump(1500);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(RestarterBroadcastReceiver.class.getName(), broadcasts.get(broadcasts.size() - 1).getAction());
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
