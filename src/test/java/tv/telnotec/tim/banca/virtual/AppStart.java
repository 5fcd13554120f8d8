package tv.telnotec.tim.banca.virtual;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * MainApplication starts the bundled SDKs before every test, and their first tasks run in the
 * background against servers that are not up yet. A test that points an SDK at its own server
 * lets those tasks end first.
 */
public final class AppStart {
    private AppStart() {
    }

    /**
     * Runs the AsyncTasks queued so far, and those they queue, with what they post to the main thread.
     */
    public static void settle() throws InterruptedException {
        // Three rounds also run tasks that queued tasks, or their main-thread posts, add; chains
        // that go deeper are not waited for.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // The serial executor runs in order, so this latch opens only after everything queued
            // before it.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            // The main looper is idled meanwhile, so a task that waits on a main-thread post can
            // still finish.
            while (!done.await(20, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
