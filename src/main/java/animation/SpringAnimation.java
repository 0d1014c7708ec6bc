/*
 * Models a one-dimensional mass-spring-damper that moves a value toward a target, timed by
 * SystemClock.elapsedRealtime. setTarget and reconfigure each read the current position and
 * velocity, then build a new SpringSolver for the displacement from the target. createSolver picks
 * the solver by the sign of damping² − 4·mass·stiffness, and startTime restarts at that moment.
 * Queries add the solver's offset to the target, which is kept in the inherited velocity field,
 * and a negative time means now. The solver holds only the displacement, so the target and
 * startTime must change together with it.
 */
package animation;

import android.os.SystemClock;

import java.math.BigDecimal;

public class SpringAnimation extends AnimationModel {
   /**
    * One thousandth, computed exactly in BigDecimal and then rounded to float.
    */
   public static final float SECONDS_PER_MILLI = (new BigDecimal("1")).divide(new BigDecimal("1000")).floatValue();

   float damping;

   /**
    * Fixed at 1 by the constructor; reconfigure clamps it to [0.1, 5].
    */
   float mass;

   float stiffness;

   /**
    * Null until reset, reconfigure or setTarget runs; while null, the position, velocity,
    * overshoot and duration queries all return 0.
    */
   private SpringSolver solver;

   /**
    * Mass is always 1 here, and the clamped stiffness and damping arguments replace the 800 and 15
    * defaults.
    */
   public SpringAnimation(float stiffness, float damping, float threshold) {
      this.damping = 15.0F;
      this.stiffness = 800.0F;
      this.mass = 1.0F;
      this.valueThreshold = Math.abs(threshold);
      // The underdamped solver compares velocities against velocityThreshold, which is the value
      // tolerance times AnimationModel.FRAME_INTERVAL.
      this.velocityThreshold = this.valueThreshold * AnimationModel.FRAME_INTERVAL;
      this.mass = 1.0F;
      this.stiffness = Math.min(Math.max(1.0F, stiffness), 999.0F);
      this.damping = Math.min(Math.max(1.0F, damping), 99.0F);
      this.solver = null;
      this.value = 0.0F;
      this.velocity = 0.0F;
      this.startTime = 0L;
   }

   private static boolean isWithin(float value, float center, float tolerance) {
      // The interval is open, so a value exactly tolerance away from center is outside it, and
      // with tolerance 0 nothing is within.
      return value > center - tolerance && value < center + tolerance;
   }

   @Override
   public final float getDuration() {
      // Without a solver the spring rests, so it settles at once.
      float settleTime = this.solver != null?this.solver.getSettleTime():0.0F;
      // The solver reports -1 when its settle search did not converge, and 500 ms is returned
      // instead; otherwise seconds become milliseconds, so 0.42 s gives 420.
      if(Float.compare(settleTime, -1.0F) == 0) {
         return 500.0F;
      }

      return settleTime * 1000.0F;
   }

   public final float getOvershoot() {
      return this.solver != null?this.solver.getOvershoot():0.0F;
   }

   public final float getVelocity(float time) {
      float elapsed = time;
      if(time < 0.0F) {
         // Milliseconds since startTime, converted to seconds.
         elapsed = (float)((SystemClock.elapsedRealtime() - this.startTime) / 1000.0D);
      }

      float result = 0.0F;
      if(this.solver != null) {
         result = this.solver.velocityAt(elapsed);
      }

      return result;
   }

   @Override
   public final boolean isFinished(float time) {
      float elapsed = time;
      if(time < 0.0F) {
         elapsed = (float)((SystemClock.elapsedRealtime() - this.startTime) / 1000.0D);
      }

      // valueThreshold bounds both tests: the distance from the target and the speed.
      return isWithin(this.getPosition(elapsed), this.velocity, this.valueThreshold) && isWithin(this.getVelocity(elapsed), 0.0F, this.valueThreshold);
   }

   public final void reconfigure(float mass, float stiffness, float damping, float threshold) {
      this.valueThreshold = Math.abs(threshold);
      this.velocityThreshold = this.valueThreshold * AnimationModel.FRAME_INTERVAL;
      this.mass = Math.min(Math.max(0.1F, mass), 5.0F);
      this.stiffness = Math.min(Math.max(1.0F, stiffness), 999.0F);
      this.damping = Math.min(Math.max(1.0F, damping), 99.0F);
      // These reads must happen before the solver and startTime are replaced, so the new spring
      // continues from the old motion; at position 40 with target 100, the new displacement is
      // -60.
      this.value = this.getPosition(-1.0F);
      float currentVelocity = this.getVelocity(-1.0F);
      this.solver = this.createSolver(this.value - this.velocity, currentVelocity);
      this.startTime = SystemClock.elapsedRealtime();
   }

   public final void reset() {
      this.startTime = SystemClock.elapsedRealtime();
      this.value = 0.0F;
      this.velocity = 0.0F;
      // Rest at zero, with a target of zero.
      this.solver = new ConstantModel(this);
   }

   @Override
   public final float getValue(float time) {
      return getPosition(time);
   }

   /**
    * The spring's target.
    */
   public final float getFinalValue() {
      // The target is stored in the inherited velocity field, not the motion's speed.
      return this.velocity;
   }

   /**
    * The position time seconds after the start; a negative time means now.
    */
   public final float getPosition(float time) {
      float elapsed = time;
      if(time < 0.0F) {
         elapsed = (float)((SystemClock.elapsedRealtime() - this.startTime) / 1000.0D);
      }

      float result = 0.0F;
      if(this.solver != null) {
         // The solver gives an offset from the target, so the target is added back.
         result = this.velocity + this.solver.positionAt(elapsed);
      }

      return result;
   }

   public final void setDamping(float damping) {
      this.reconfigure(this.mass, this.stiffness, damping, this.valueThreshold);
   }

   public final void setStiffness(float stiffness) {
      this.reconfigure(this.mass, stiffness, this.damping, this.valueThreshold);
   }

   public final void setTarget(float target, float initialVelocity) {
      float clampedTarget = Math.min(99999.0F, Math.max(-99999.0F, target));
      float startVelocity = Math.min(99999.0F, Math.max(-99999.0F, initialVelocity));
      long now = SystemClock.elapsedRealtime();
      // The target is unchanged and no real velocity is given, so there is nothing to restart.
      if(clampedTarget == this.velocity && isWithin(startVelocity, 0.0F, this.valueThreshold)) {
         return;
      }

      // Without a solver the motion starts from the current target value.
      float current = this.velocity;
      if(this.solver != null) {
         // keep the running motion's velocity when none is given
         if(isWithin(startVelocity, 0.0F, this.valueThreshold)) {
            startVelocity = this.solver.velocityAt((float)(now - this.startTime) / 1000.0F);
         }

         // Position and velocity are both taken at the same instant now, so they match.
         float offset = this.solver.positionAt((float)(now - this.startTime) / 1000.0F);
         if(isWithin(startVelocity, 0.0F, this.valueThreshold)) {
            startVelocity = 0.0F;
         }

         // this.velocity still holds the old target at this point. With old target 0, offset 30
         // and new target 100, current is 30 and the new displacement is -70.
         current = (isWithin(offset, 0.0F, this.valueThreshold) ? 0.0F : offset) + this.velocity;
         // Already at the new target and at rest, so the running solver is kept.
         if(isWithin(current - clampedTarget, 0.0F, this.valueThreshold) && isWithin(startVelocity, 0.0F, this.valueThreshold)) {
            return;
         }
      }

      this.velocity = clampedTarget;
      this.value = current;
      this.solver = this.createSolver(current - clampedTarget, startVelocity);
      this.startTime = now;
   }

   public final void setThreshold(float threshold) {
      this.reconfigure(this.mass, this.stiffness, this.damping, threshold);
   }

   public final SpringSolver createSolver(float displacement, float initialVelocity) {
      // The characteristic equation is mass·r² + damping·r + stiffness = 0. The defaults 1/800/15
      // give 225 − 3200 < 0, which is underdamped.
      float dampingSquared = damping * damping;
      float criticalTerm = 4.0F * mass * stiffness;
      float discriminant = dampingSquared - criticalTerm;
      int compare = Float.compare(dampingSquared, criticalTerm);
      // Only exact float equality counts as critical; a near match falls through to one of the
      // other branches.
      if(compare == 0) {
         // critically damped
         float root = -damping / (mass * 2.0F);
         // Coefficients of (A + B·t)·e^(root·t): A is the displacement and B = v0 − root·A, so the
         // slope at 0 is v0. Mass 1, stiffness 100 and damping 20 give root −10.
         return new CriticallyDampedModel(this, displacement, initialVelocity - root * displacement, root);
      }

      if(compare > 0) {
         // overdamped: two real roots
         double negativeDamping = -damping;
         double discriminantValue = discriminant;
         double lowerRoot = negativeDamping - Math.sqrt(discriminantValue);
         double twoMass = mass * 2.0F;
         float rootA = (float)(lowerRoot / twoMass);
         float rootB = (float)((Math.sqrt(discriminantValue) + negativeDamping) / twoMass);
         // Solves A + B = displacement and rootA·A + rootB·B = v0 for B; A is the first
         // coefficient passed.
         float coefficientB = (initialVelocity - rootA * displacement) / (rootB - rootA);
         return new DoubleExponentialModel(this, displacement - coefficientB, coefficientB, rootA, rootB);
      }

      // underdamped: complex roots
      double sqrt = Math.sqrt(criticalTerm - dampingSquared);
      float twoMass = mass * 2.0F;
      float frequency = (float)(sqrt / twoMass);
      float decay = -damping / twoMass;
      // The cosine coefficient is the displacement, and the sine coefficient makes the starting
      // slope equal v0. The defaults give decay −7.5 and frequency about 27.27 rad/s.
      return new UnderdampedSolver(this, displacement, (initialVelocity - decay * displacement) / frequency, frequency, decay);
   }
}
