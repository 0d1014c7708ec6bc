/*
 * Evaluates the critically damped solution x(t) = e^(decayRate·t)·(offset + slope·t); positionAt
 * and velocityAt also store each result in the inherited position and velocity fields.
 */
package animation;

/**
 * 施加临界阻尼力的弹簧动画模型。
 */
final class CriticallyDampedModel extends SpringSolver {
    float decayRate;
    float slope;
    float offset;

    CriticallyDampedModel(SpringAnimation spring, float offset, float slope, float decayRate) {
        super(spring);
        this.offset = offset;
        this.slope = slope;
        this.decayRate = decayRate;
        // The starting settle-time guess is where acceleration is zero, found by solving
        // e^(decayRate·t)·(2·decayRate·slope + decayRate²·(offset + slope·t)) = 0 for t.
        refineSettleTime((-(offset + 2 * slope / decayRate) / slope));
    }

    public final float positionAt(float time) {
        position = ((float) (Math.pow(Math.E, decayRate * time) * (offset + slope * time)));
        return position;
    }

    public final float velocityAt(float time) {
        float envelope = (float) Math.pow(Math.E, decayRate * time);
        velocity = (envelope * slope) + (((slope * time) + offset) * decayRate * envelope);
        return velocity;
    }

    protected final float getSettleTime() {
        return settleTime;
    }

    protected final float getOvershoot() {
        // This is the time where velocity is zero. For example, offset 1, slope 1 and decayRate -2
        // give -0.5, which is clamped to 0, so the overshoot is positionAt(0) = 1.
        float peakTime = -((offset) + (slope / decayRate)) / slope;
        if (peakTime < 0 || Float.isInfinite(peakTime)) {
            peakTime = 0;
        }
        return positionAt(peakTime);
    }
}
