/*
 * Records how a bridge call's promise settled as one line of text, so a runner can print it. await
 * runs the main looper until a settle call arrives or the time runs out.
 */
package runner;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;

/** A promise that settles once, as React Native's does, and tells how it settled. */
public class JsPromise implements Promise {
    /**
     * Volatile so the await loop sees a value set from another thread; null means still pending.
     */
    private volatile String mResult;

    /**
     * Synchronized and first-wins: a later resolve or reject leaves the first outcome in place.
     */
    private synchronized void settle(String result) {
        if (mResult == null) mResult = result;
    }

    @Override
    public void resolve(Object value) {
        settle("resolve " + Arguments.toJson(value));
    }

    @Override
    public void reject(String message) {
        reject("EUNSPECIFIED", message);
    }

    @Override
    public void reject(String code, String message) {
        settle("reject " + code + ": " + message);
    }

    @Override
    public void reject(Throwable throwable) {
        reject("EUNSPECIFIED", throwable.getMessage());
    }

    /** "resolve <JSON>" or "reject <code>: <message>", or null while pending. */
    public String result() {
        return mResult;
    }

    /** Waits up to millis for the promise to settle, while the main looper runs. */
    public String await(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (mResult == null && System.currentTimeMillis() < end) Kiosk.pump(10);
        return mResult;
    }
}
