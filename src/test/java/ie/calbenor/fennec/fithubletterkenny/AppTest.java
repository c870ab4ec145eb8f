package ie.calbenor.fennec.fithubletterkenny;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import backend.BackendServer;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against a backend stand-in of its own, seeded anew for each test
 * class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Also sets Robolectric's clock, which the framework reads, to the real time the app reads.
     */
    @Before
    public void pointAtBackend() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Core.instance.backendUrl = backend.url();
    }

    /**
     * Runs the main looper until the condition gives a value other than null or false; fails after
     * ten seconds.
     */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("Timed out");
        return null;
    }
}
