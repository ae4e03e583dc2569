/*
 * Checks that MainHandlers.mainDispatcher runs a coroutine on the main looper and schedules its
 * delay through that looper. It also checks that a Function3 lambda is a Kotlin function and that
 * ThreadLocalRandomSource stays in bounds. Robolectric's main looper moves only when the test
 * idles it, so the test controls when the coroutine runs and when its delay ends.
 */
package app.coroutines;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import functions.Function3;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.Job;
import random.ThreadLocalRandomSource;

@RunWith(RobolectricTestRunner.class)
public class MainHandlersTest {

    @Test
    public void dispatchesAndDelaysOnMainLooper() {
        // A one-element array, so the lambda can write the result back.
        boolean[] onMain = {false};
        Job job = BuildersKt.launch(CoroutineScopeKt.CoroutineScope(MainHandlers.mainDispatcher),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> {
                    onMain[0] = Looper.myLooper() == getMainLooper();
                    return DelayKt.delay(500, cont);
                });
        // Runs the tasks queued so far: the body records its thread, then suspends on the 500 ms
        // delay, so the job is not complete yet.
        shadowOf(getMainLooper()).idle();
        assertTrue(onMain[0]);
        assertFalse(job.isCompleted());
        // Advances the looper clock by 500 ms, which releases the delay and lets the job complete.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(job.isCompleted());
    }

    @Test
    public void functionNIsKotlinFunction() {
        Function3<Integer, Integer, Integer, Integer> sum = (a, b, c) -> a + b + c;
        assertTrue(sum instanceof kotlin.Function);
        assertEquals(6, (int) sum.invoke(1, 2, 3));
    }

    @Test
    public void randomSourceDrawsInRange() {
        ThreadLocalRandomSource random = new ThreadLocalRandomSource();
        // The range from 7 up to but not including 8 holds only 7, so this draw is fixed.
        assertEquals(7, random.nextInt(7, 8));
        for (int i = 0; i < 50; i++) {
            // nextBits(3) must fall between 0 and 7, and nextInt(10) must fall below 10, on every
            // one of the 50 draws.
            assertTrue(random.nextInt(10) < 10 && random.nextBits(3) < 8 && random.nextBits(3) >= 0);
        }
    }
}
