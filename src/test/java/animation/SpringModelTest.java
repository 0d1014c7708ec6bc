/*
 * Checks a spring model against Robolectric's virtual clock: a spring aimed from 0 settles on its
 * target within its reported duration, the solver follows stiffness and damping, out-of-range
 * values are clamped, and a retargeted spring continues from where it was.
 */
package animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class SpringModelTest {
    @Test
    public void springMovesFromZeroToItsTargetAndFinishes() {
        SpringForce spring = new SpringForce(800, 15);
        spring.setTarget(100, 0);

        // getDuration is in milliseconds while getPosition takes seconds.
        float settle = spring.getDuration() / 1000f;
        assertEquals(0f, spring.getPosition(0f), 0.001f);
        assertEquals(100f, spring.getPosition(settle), 0.01f);
        assertFalse(spring.isFinished(0.05f));
        assertTrue(spring.isFinished(settle + 1f));
        assertTrue(spring.getOvershoot() > 0f);
        // What HwViewPager reads: the live position and the target.
        assertEquals(spring.getPosition(0.1f), spring.getValue(0.1f), 0f);
        assertEquals(100f, spring.getFinalValue(), 0f);
        // A negative time makes getPosition read the time since setTarget from the clock, so after
        // advancing 200 ms it matches getPosition(0.2).
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        assertEquals(spring.getPosition(0.2f), spring.getPosition(-1f), 0.001f);
    }

    @Test
    public void solverFollowsTheDampingRatioAndParametersAreClamped() {
        // The pairs give damping / (2 √stiffness) of about 0.27, exactly 1 and 1.5, matching the
        // under-, critically and over-damped solvers asserted.
        assertTrue(new SpringForce(800, 15).createSolver(100, 0) instanceof UnderdampedSolver);
        assertTrue(new SpringForce(25, 10).createSolver(100, 0) instanceof CriticallyDampedModel);
        assertTrue(new SpringForce(100, 30).createSolver(100, 0) instanceof DoubleExponentialModel);
        // Not aimed yet: at rest, so it lasts nothing, as it overshoots nothing.
        assertEquals(0f, new SpringForce(800, 15).getDuration(), 0f);
        // 5000 is clamped down to 999 and damping 0 up to 1.
        SpringForce clamped = new SpringForce(5000, 0);
        assertEquals(999f, clamped.stiffness, 0f);
        assertEquals(1f, clamped.damping, 0f);
    }

    @Test
    public void redirectingARunningSpringContinuesFromItsPosition() {
        SpringForce spring = new SpringForce(228, 30);
        spring.setTarget(1000, 0);
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        float midway = spring.getPosition(-1f);
        // Retargeting resets the time base: time 0 of the new course lies within 0.5 of the
        // position reached after 100 ms.
        spring.setTarget(0, 0);
        assertEquals(midway, spring.getPosition(0f), 0.5f);
        assertEquals(0f, spring.getFinalValue(), 0f);
    }
}
