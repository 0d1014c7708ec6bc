/*
 * Adapts a SpringAnimation to the Interpolator contract: the spring is aimed at 1 once, its settle
 * time is read once at construction, and each input fraction is mapped onto that time.
 */
package spring;

import android.view.animation.Interpolator;

import animation.SpringAnimation;

/**
 * Follows a spring released from 0 toward 1 over its settle time.
 */
public class SpringInterpolator implements Interpolator {
    private final SpringAnimation spring;

    private final float duration;

    public SpringInterpolator(float stiffness, float damping) {
        spring = new SpringAnimation(stiffness, damping, 0.001F);
        spring.setTarget(1.0F, 0.0F);
        duration = spring.getDuration();
    }

    /**
     * The settle time in milliseconds.
     */
    public float getDuration() {
        return duration;
    }

    @Override
    public float getInterpolation(float input) {
        // At and past the end it snaps to exactly 1, so an animation always lands on its final
        // value.
        if (input >= 1.0F) {
            return 1.0F;
        }
        // The fraction of the settle time becomes seconds: with a 400 ms duration, input 0.5 reads
        // the spring at 0.2 s.
        return spring.getPosition(input * duration / 1000.0F);
    }
}
