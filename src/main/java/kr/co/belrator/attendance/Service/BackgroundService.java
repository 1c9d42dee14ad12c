/*
 * Sticky started service that keeps MainActivity in front. Every 5 seconds a Timer thread posts a
 * check to the handler. The check launches MainActivity in a new task unless the top activity of
 * the app's first task is MainActivity or one of a fixed set of other class names. When destroyed,
 * the service sends a broadcast with a fixed action. When its task is removed, it asks
 * AlarmManager to start it again 5 seconds later.
 */
package kr.co.belrator.attendance.Service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.belrator.attendance.MainActivity;

public class BackgroundService extends Service
{
    private static final String TAG = BackgroundService.class.getSimpleName();

    private Context context = null;
    /**
     * Created with no looper argument, so it binds to the thread that constructs the service,
     * which for Android services is the main thread. Posted checks therefore run there, not on the
     * Timer thread.
     */
    private Handler handler = new Handler();

    public BackgroundService()
    {
    }

    public BackgroundService(Context applicationContext)
    {
        super();
        this.context = applicationContext;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind; the service runs only as a started service.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.d(TAG, "BackgroundService.onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        Log.d(TAG, "BackgroundService.onStartCommand");

        // Every start command rebuilds the timer, so repeated starts never leave two timers
        // running.
        startTimer();

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and restarts the timer.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d(TAG, "BackgroundService.onDestroy");

        // Announces the destruction under this action string to any receiver registered for it. It
        // is sent before the timer is stopped.
        Intent broadcastIntent = new Intent("kr.co.belrator.attendance.Service.RestarterBroadcastReceiver");
        sendBroadcast(broadcastIntent);
        stoptimertask();
    }

    /**
     * 실질적으로 어플리케이션이 동작하면 좋을일들을 여기서 구현한다.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Used only to number the log lines of each tick.
     */
    public int counter=0;

    public void startTimer()
    {
        // Each onStartCommand stops the previous Timer and builds a new one here.
        stoptimertask();
        timer = new Timer();
        initializeTimerTask();
        // The first tick comes after 1000 ms, then one every 5*1000 = 5000 ms.
        timer.schedule(timerTask, 1000, 5*1000);
    }

    /**
     * Returns false when the ActivityManager is missing, there are no tasks, or the top activity
     * is null. It returns true only on an exact class-name match with the accepted list.
     */
    private boolean isRunMainActivity()
    {
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        if(activityManager != null)
        {
            // On API 23 and up, getAppTasks and getTaskInfo().topActivity are used. The accepted
            // list there also includes the permission-grant screen, so a permission dialog does
            // not trigger a relaunch. Older versions read getRunningTasks(1) and use a shorter
            // list.
            if(Build.VERSION_CODES.M <= Build.VERSION.SDK_INT)
            {
                List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
                Log.d(TAG, "tasks.length : " + tasks.size());
                if(true == tasks.isEmpty()) return false;

                ActivityManager.AppTask task = tasks.get(0);
                ComponentName component = task.getTaskInfo().topActivity;
                if(null == component) return false;

                Log.d(TAG, String.format("task.getName(): %s, mainActivity.name: %s", component.getClassName(), MainActivity.class.getName()));
                if(true == component.getClassName().equals(MainActivity.class.getName()) ||
                        component.getClassName().equals("kr.co.kicc.easycarda.CallPopup") ||
                        component.getClassName().equals("com.android.packageinstaller.permission.ui.GrantPermissionsActivity") ||
                        component.getClassName().equals("kr.co.kisvan.andagent.inapp.InAppActivity") ||
                        component.getClassName().equals("kr.co.kisvan.andagent.app.activity.SignPadActivity"))
                {
                    return true;
                }
            }
            else
            {
                List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
                if(true == tasks.isEmpty()) return false;

                ActivityManager.RunningTaskInfo task = tasks.get(0);
                ComponentName component = task.topActivity;
                if(null == component) return false;

                Log.d(TAG, String.format("task.getName(): %s, mainActivity.name: %s", component.getClassName(), MainActivity.class.getName()));
                if(true == component.getClassName().equals(MainActivity.class.getName()) ||
                        component.getClassName().equals("kr.co.kicc.easycarda.CallPopup") ||
                        component.getClassName().equals("kr.co.kisvan.andagent.inapp.InAppActivity") ||
                        component.getClassName().equals("kr.co.kisvan.andagent.app.activity.SignPadActivity"))
                {
                    return true;
                }
            }
        }

        return false;
    }

    long oldTime=0;
    public void initializeTimerTask()
    {
        // run executes on the Timer's own thread. It only counts and posts, so the activity check
        // and startActivity happen on the handler's thread.
        timerTask = new TimerTask() {
            public void run() {

                Log.i(TAG, "in timer ++++  "+ (counter++));

                handler.post(new Runnable() {
                    public void run() {

                        boolean is_runMainActivity = isRunMainActivity();
                        if(false == is_runMainActivity)
                        {
                            try {

                                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity
                                // from a Service context rather than from an Activity.
                                Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(mainActivityIntent);

                            } catch (Exception e) {
                                // Catching here stops a failed launch from throwing on the main
                                // thread. A null message is not logged.
                                if(null != e.getMessage())
                                    Log.e("task error", e.getMessage());
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Cancelling discards all scheduled ticks. Setting timer to null makes a second call a no-op.
     */
    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) { //Restart the service once it has been killed android

        Log.d(TAG, "BackgroundService.onTaskRemoved");

        // Request code 1 with FLAG_ONE_SHOT gives a pending intent that restarts this service
        // once.
        PendingIntent pendingIntent = PendingIntent.getService(this, 1, new Intent(getApplicationContext(), BackgroundService.class), PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        int ELAPSED_TIME_MS = 1000 * 5; // 5 seconds

        // ELAPSED_REALTIME_WAKEUP measures from boot including sleep and wakes the device. The
        // restart fires 5000 ms from now, even if the device is asleep.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + ELAPSED_TIME_MS, pendingIntent);

        super.onTaskRemoved(rootIntent);
    }
}
