/*
 * Evaluates x(t) = amplitudeA·e^(rateA·t) + amplitudeB·e^(rateB·t) and its derivative, storing
 * each result in the inherited position and velocity fields for later reads.
 */
package animation;

final class DoubleExponentialModel extends SpringSolver {
    float amplitudeA;
    float amplitudeB;
    float rateA;
    float rateB;

    DoubleExponentialModel(SpringAnimation spring, float amplitudeA, float amplitudeB, float rateA, float rateB) {
        super(spring);
        this.amplitudeA = amplitudeA;
        this.amplitudeB = amplitudeB;
        this.rateA = rateA;
        this.rateB = rateB;
        // The starting settle-time guess is where acceleration, amplitudeA·rateA²·e^(rateA·t) +
        // amplitudeB·rateB²·e^(rateB·t), is zero, solved by equating the logarithms of the two
        // term magnitudes.
        float gamma = (float) Math.log(Math.abs(amplitudeA * rateA * rateA));
        refineSettleTime((gamma - ((float) Math.log(Math.abs((-amplitudeB) * rateB * rateB)))) / (rateB - rateA));
    }

    public final float positionAt(float time) {
        position = (this.amplitudeA * ((float) Math.pow(Math.E, this.rateA * time))) + (this.amplitudeB * ((float) Math.pow(Math.E, this.rateB * time)));
        return position;
    }

    public final float velocityAt(float time) {
        velocity = (this.amplitudeA * this.rateA * ((float) Math.pow(Math.E, this.rateA * time))) + (this.amplitudeB * this.rateB * ((float) Math.pow(Math.E, this.rateB * time)));
        return velocity;
    }

    protected final float getSettleTime() {
        return this.settleTime;
    }

    protected final float getOvershoot() {
        // Velocity is zero where |amplitudeA·rateA|·e^(rateA·t) equals
        // |amplitudeB·rateB|·e^(rateB·t). For example, amplitudeA 4, rateA -1, amplitudeB -1 and
        // rateB -2 give (ln 4 − ln 2)/(−1) ≈ −0.69, which is clamped to 0, so the overshoot is 4 −
        // 1 = 3.
        float peakTime = (float) Math.log(Math.abs(this.amplitudeA * this.rateA)) - (float) Math.log(Math.abs((-this.amplitudeB) * this.rateB));
        peakTime /= this.rateB - this.rateA;
        if (peakTime < 0 || Float.isInfinite(peakTime)) {
            peakTime = 0;
        }
        return positionAt(peakTime);
    }
}
