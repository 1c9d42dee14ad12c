/*
 * Uncaught-exception handler that captures the throwable's stack trace as text and prints it to
 * standard error. In all cases it then ends the process. The finally block kills the process and
 * exits even when capturing the trace itself throws, so no thread survives the crash.
 */
package kr.co.belrator.attendance.Service;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context myContext;
    private final Class<?> myActivityClass;
    public CustomExceptionHandler(Context context, Class<?> c)
    {
        myContext=context;
        myActivityClass= c;
    }
    public void uncaughtException(Thread thread, Throwable exception)
    {
        final Writer stackTrace = new StringWriter();
        try
        {
            // Printing into a StringWriter turns the trace into a String that can be printed and
            // stored.
            exception.printStackTrace(new PrintWriter(stackTrace));
            System.err.println(stackTrace);
            Intent intent = new Intent(myContext, myActivityClass);
            String error = stackTrace.toString();
            String errorReport = "Exception is: "+ stackTrace.toString();
            intent.putExtra("uncaughtException",errorReport);
            intent.putExtra("stacktrace",error);
        }
        catch (Exception e)
        {
            // A null message is replaced by an empty string so the log line never reads "null".
            String error = e.getMessage() != null ? e.getMessage() : "";
            System.err.println("uncaughtException : " + error);
        }
        finally {
            // Kills this app's own process by pid. System.exit(0) follows as a second way to end
            // it.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

    }
}
