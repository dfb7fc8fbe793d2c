/*
 * Runs CountdownTimer on Robolectric's paused main looper, recording each tick's remaining
 * milliseconds and whether onFinish ran.
 */
package app.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {
    private final List<Long> ticks = new ArrayList<>();
    private boolean done;

    /**
     * Builds a timer whose onTick cancels once the remaining time is at or below cancelBelow; -1
     * never triggers because every tick reported is positive.
     */
    private CountdownTimer timer(final long cancelBelow) {
        return new CountdownTimer() {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
                if (millisUntilFinished <= cancelBelow) {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                done = true;
            }
        };
    }

    @Test
    public void ticksEverySecondForTenSecondsThenFinishes() {
        timer(-1).start();
        // Eleven seconds of looper time is more than the ten-second run, so every tick and the
        // finish get to fire.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(10, ticks.size());
        // Ticks count down from 10000 to 1000, one per second; no tick is reported at 0.
        assertEquals(10000L, (long) ticks.get(0));
        assertEquals(1000L, (long) ticks.get(9));
        assertTrue(done);
    }

    @Test
    public void cancelInsideATickStopsTheTimer() {
        timer(7000).start();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Ticks at 10000, 9000, 8000 and 7000 make four; the cancel at 7000 stops both later ticks
        // and onFinish.
        assertEquals(4, ticks.size());
        assertFalse(done);
    }
}
