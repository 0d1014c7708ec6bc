/*
 * Checks that HnLogger's warn and error calls reach the Android log under the caller's tag, and
 * that its debug call does not; Robolectric's ShadowLog captures the entries so they can be read
 * back by tag.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HnLoggerTest {
    @Test
    public void warnAndErrorReachTheLogWithTagAndThrowable() {
        Exception failure = new IllegalStateException("boom");
        HnLogger.warn("T", "careful");
        HnLogger.error("T", "failed", failure);
        // The count of two below is what proves this debug line never reaches the log under tag T.
        HnLogger.debug("T", "hidden");

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("T");
        assertEquals(2, items.size());
        assertEquals(Log.WARN, items.get(0).type);
        assertEquals("Warning HnLogger : careful", items.get(0).msg);
        assertEquals(Log.ERROR, items.get(1).type);
        assertEquals("Error HnLogger : failed", items.get(1).msg);
        // assertSame requires the very exception object passed to error, not a copy or a wrapper.
        assertSame(failure, items.get(1).throwable);
    }
}
