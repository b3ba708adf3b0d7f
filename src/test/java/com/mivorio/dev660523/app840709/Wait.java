package com.mivorio.dev660523.app840709;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until work on other threads (AsyncTask, Glide) has shown its result. */
final class Wait {
    private Wait() {
    }

    /**
     * Polls up to 1000 times, idling the looper and sleeping 10 ms each time, which is roughly ten
     * seconds, before failing with "timed out".
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
