package cn.com.brivetor.yellowiptv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class Idle {
    /** Runs the main looper in steps of 100 ms of its clock, for at most 15 s, until done holds. */
    public static boolean until(BooleanSupplier done) throws InterruptedException {
        boolean held;
        for (int i = 0; !(held = done.getAsBoolean()) && i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads time, as the looper's clock alone is
            // simulated; 150 steps sleep about 3 s in all.
            Thread.sleep(20);
        }
        return held;
    }
}
