/*
 * Solver for a spring that does not move: position and velocity stay at their inherited values at
 * any time, with zero settle time and zero overshoot.
 */
package animation;

final class ConstantModel extends SpringSolver {
    ConstantModel(SpringAnimation spring) {
        super(spring);
    }

    public final float positionAt(float time) {
        return position;
    }

    public final float velocityAt(float time) {
        return velocity;
    }

    protected final float getSettleTime() {
        return 0.0f;
    }

    protected final float getOvershoot() {
        return 0.0f;
    }
}
