/*
 * Collects InitResultCallback events as strings, so a test can compare the whole sequence with a
 * single assertEquals. Callbacks add entries under the object's lock. await polls that list and
 * pumps the main looper through Kiosk between checks, so callbacks posted to the looper are
 * delivered while the test waits.
 */
package com.dralero.oversea.libpos;

import com.dralero.oversea.libpos.listener.InitResultCallback;
import com.dralero.oversea.libpos.model.ActionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import runner.Kiosk;

/** Records what a libpos callback was told: "start", "ok <data>", "error <code> <message>". */
public class Recorder<T> implements InitResultCallback<T> {
    /**
     * Guarded by this object's monitor. Every reader and writer is synchronized, because callbacks
     * and await may run on different threads.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Override
    public synchronized void onStart() {
        mEvents.add("start");
    }

    @Override
    public synchronized void onResult(ActionResult<T> result) {
        // Arrays are rendered with Arrays.toString, so String[] data prints its elements rather
        // than an identity hash.
        Object data = result.getData() instanceof Object[] ? Arrays.toString((Object[]) result.getData()) : result.getData();
        // On failure the message is read from getThrowable(), so a failed result is expected to
        // carry a throwable.
        mEvents.add(result.isSuccessful() ? "ok " + data
                : "error " + result.getResultCode() + " " + result.getThrowable().getMessage());
    }

    /** What was recorded once count events came, or three seconds passed. */
    public List<String> await(int count) {
        // The deadline is three seconds whatever count is. On timeout the shorter list is
        // returned, so the caller's assertion shows what did arrive.
        long end = System.currentTimeMillis() + 3000;
        while (events().size() < count && System.currentTimeMillis() < end) Kiosk.pump(10);
        return events();
    }

    /**
     * Returns a copy, so events that arrive later cannot change a list the caller is already
     * checking.
     */
    private synchronized List<String> events() {
        return new ArrayList<>(mEvents);
    }
}
