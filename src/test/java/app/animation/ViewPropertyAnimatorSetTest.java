/*
 * Checks that ViewPropertyAnimatorSet puts property animators behind one listener, reporting a
 * single start and a single end after every member ends, and that chaining delays the next
 * animator by the previous one's duration.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewPropertyAnimatorSetTest {
    @Test
    public void groupReportsOneStartAndOneEndAfterEveryMemberEnded() {
        View first = new View(RuntimeEnvironment.getApplication());
        View second = new View(RuntimeEnvironment.getApplication());
        // An array because the anonymous listener can only capture effectively final locals; index
        // 0 counts starts, index 1 ends.
        int[] calls = new int[2];
        ViewPropertyAnimatorSet set = new ViewPropertyAnimatorSet();
        set.add(ViewCompat.animate(first).alpha(0f));
        set.add(ViewCompat.animate(second).alpha(0f));
        set.setDefaultDuration();
        set.setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                calls[0]++;
            }

            @Override
            public void onAnimationEnd(View view) {
                calls[1]++;
            }

            @Override
            public void onAnimationCancel(View view) {
            }
        });
        set.start();
        // Runs the paused main looper 300 ms ahead; the default duration set above must fit in
        // that window, or the end count stays 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // Two members still give one start and one end, and both views reached alpha 0.
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
        assertEquals(0f, first.getAlpha(), 0f);
        assertEquals(0f, second.getAlpha(), 0f);
    }

    @Test
    public void chainedAnimatorStartsAfterTheFirstOnesDuration() {
        ViewPropertyAnimatorCompat first = ViewCompat.animate(new View(RuntimeEnvironment.getApplication()))
                .setDuration(120);
        ViewPropertyAnimatorCompat next = ViewCompat.animate(new View(RuntimeEnvironment.getApplication()));
        new ViewPropertyAnimatorSet().chain(first, next);
        // The chained animator's delay equals the first one's 120 ms duration.
        assertEquals(120, next.getStartDelay());
    }
}
