/*
 * Reads motion parameters from scenes shipped with the app through BraroVioParameters: float, int
 * and interpolator values are looked up by a three-part key and a type tag, and unknown keys or
 * scenes are rejected with ParameterInvalidException.
 */
package app.brarovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.animation.Interpolator;

import com.hihonor.hnanimscene.BraroVio;
import com.hihonor.hnanimscene.ParameterInvalidException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BraroVioParametersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsFloatsIntegersAndInterpolatorsFromTheAppsScene() throws ParameterInvalidException {
        BraroVioParameters bubble = new BraroVioParameters(context, "anim_bubble_show_and_dismiss");
        // The key has three parts plus a type tag that decides the class of the returned value.
        assertEquals(0.6f, (Float) bubble.getParameter("bubble", "bubbleAnim", "fromScale",
                BraroVio.TypeValue.TYPE_FLOAT), 0f);
        // 150 is boxed to Integer, so this passes only if the int lookup returns an Integer, not a
        // Long.
        assertEquals(150, bubble.getParameter("bubble", "bubbleAnim", "longDuration",
                BraroVio.TypeValue.TYPE_INT));
        assertTrue(bubble.getParameter("bubble", "bubbleAnim", "scaleExitInterpolator",
                BraroVio.TypeValue.TYPE_INTERPOLATOR) instanceof Interpolator);
        BraroVioParameters pager = new BraroVioParameters(context, "hwviewpager_scene");
        assertEquals(200f, (Float) pager.getParameter("HwViewPager", "HwSpringAnimator", "stiffness",
                BraroVio.TypeValue.TYPE_FLOAT), 0f);
    }

    @Test
    public void unknownKeysAndScenesAreRefused() throws ParameterInvalidException {
        BraroVioParameters pager = new BraroVioParameters(context, "hwviewpager_scene");
        // Exception is caught broadly, yet the AssertionError thrown inside is an Error and still
        // escapes to fail the test.
        try {
            pager.getParameter("HwViewPager", "HwSpringAnimator", "mass", BraroVio.TypeValue.TYPE_FLOAT);
            throw new AssertionError("an unknown key was answered");
        } catch (Exception expected) {
            assertTrue(expected instanceof ParameterInvalidException);
            assertEquals("No such parameters.", expected.getMessage());
        }
        try {
            // Here the scene is refused by the constructor itself, before any lookup.
            new BraroVioParameters(context, "no_such_scene");
            throw new AssertionError("an unknown scene was read");
        } catch (ParameterInvalidException expected) {
            // the constructor refuses a scene the app does not ship
        }
    }
}
