/*
 * On each creation, installs the process-wide crash handler and asks for the background service to
 * start, after React Native has set up its root view.
 */
package kr.co.belrator.attendance;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;

import kr.co.belrator.attendance.Service.BackgroundService;
import kr.co.belrator.attendance.Service.CustomExceptionHandler;

/**
 * The app's one screen. React Native shows the JavaScript component named below; this class
 * installs the crash handler and starts the watchdog service.
 */
public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "attendance";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate; it replaces the default handler for every thread of the
        // process and receives this activity and MainActivity.class.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, MainActivity.class));
        // Runs on every creation; when the service is already running, Android delivers another
        // onStartCommand instead of creating a second one.
        startService(new Intent(this, BackgroundService.class));
    }
}
