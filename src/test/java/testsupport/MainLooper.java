package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Robolectric's main looper is paused: work that other threads post to it runs only when a test
 * idles it. These helpers idle it until a condition holds.
 */
public final class MainLooper {

    private MainLooper() {
    }

    /** Idles the main looper (running what is due) until done holds, or fails after timeoutMs. */
    public static void await(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs everything already due before each check, so work posted since the last pass
            // counts toward the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a pass that ends past the deadline still succeeds if
            // done holds by then.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            try {
                // Gives the posting threads time to queue more work before the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Same, with a 10 s limit. */
    public static void await(BooleanSupplier done) {
        await(done, 10000);
    }
}
