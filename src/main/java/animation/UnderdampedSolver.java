/*
 * Computes the underdamped spring offset e^(decay·t)·(cosCoefficient·cos ωt + sinCoefficient·sin
 * ωt) and its derivative, where ω is frequency. The constructor works out the settle time once. It
 * starts at a time where the oscillating factor is zero and steps forward half a period at a time
 * until the velocity there falls below velocityThreshold. It then passes a half-period window next
 * to a turning point to findZeroCrossing. getOvershoot evaluates the offset at the first turning
 * point.
 */
package animation;

final class UnderdampedSolver extends SpringSolver {
   float cosCoefficient;

   float decay;

   float frequency;

   float sinCoefficient;

   UnderdampedSolver(SpringAnimation spring, float cosCoefficient, float sinCoefficient, float frequency, float decay) {
      super(spring);
      this.cosCoefficient = cosCoefficient;
      this.sinCoefficient = sinCoefficient;
      this.frequency = frequency;
      this.decay = decay;
      // √(1 − ζ²)·ωn is the same value as frequency, computed another way.
      float dampingRatio = (float)Math.sqrt((spring.damping * spring.damping) / (spring.mass * 4.0F * spring.stiffness));
      float naturalFrequency = (float)Math.sqrt(spring.stiffness / spring.mass);
      float dampedFrequency = (float)Math.sqrt(1.0F - dampingRatio * dampingRatio) * naturalFrequency;
      // 6.2831855 is 2π, so this is π divided by the damped frequency.
      float halfPeriod = 6.2831855F / dampedFrequency / 2.0F;
      float phase = (float)Math.atan(this.sinCoefficient / this.cosCoefficient);
      // NaN arises when both coefficients are 0 (0/0): the spring is at rest and settles at once.
      if(Float.isNaN(phase)) {
         this.settleTime = 0.0F;
      } else {
         // acos(0) is π/2, so this is the first time in [0, π/frequency) where the oscillating
         // factor is zero, which is where the offset passes the target.
         float sampleTime = ((float)Math.acos(0.0D) + phase) % (float)Math.PI / this.frequency;
         float sampleVelocity = this.velocityAt(sampleTime);
         float velocityPhase = (float)Math.atan(dampedFrequency / (dampingRatio * naturalFrequency));
         // Adding velocityPhase gives a time where velocityAt is zero, a turning point. The sum
         // lies in (0, 3π/2), so the modulo folds it into one half period.
         float crossingTime = ((float)Math.acos(0.0D) + velocityPhase + phase) % (float)Math.PI / dampedFrequency;
         int iterations = 0;
         float elapsed = 0.0F;

         // advance half a period at a time until the velocity has decayed below the threshold
         while(Math.abs(sampleVelocity) > this.spring.velocityThreshold) {
            if(!(iterations++ < 999.0F)) {
               break;
            }

            sampleTime += halfPeriod;
            sampleVelocity = this.velocityAt(sampleTime);
            elapsed += halfPeriod;
            crossingTime += halfPeriod;
         }

         float settleTime = -1.0F;
         if(!(iterations >= 999.0F)) {
            // Picks the half period after or before the turning point, depending on whether it
            // comes before or after the zero crossing in the current step. If neither case holds,
            // or the loop hit its 999-step cap, the settle time stays -1.
            if(elapsed <= crossingTime && crossingTime < sampleTime || elapsed == sampleTime) {
               settleTime = this.findZeroCrossing(crossingTime, halfPeriod + crossingTime);
            } else if(elapsed < sampleTime && sampleTime < crossingTime) {
               settleTime = this.findZeroCrossing(Math.max(0.0F, crossingTime - halfPeriod), crossingTime);
            }
         }

         this.settleTime = settleTime;
      }
   }

   @Override
   protected final float getOvershoot() {
      float dampingRatio = (float)Math.sqrt((this.spring.damping * this.spring.damping) / (this.spring.mass * 4.0F * this.spring.stiffness));
      float naturalFrequency = (float)Math.sqrt(this.spring.stiffness / this.spring.mass);
      float dampedFrequency = (float)(Math.sqrt(1.0F - dampingRatio * dampingRatio) * naturalFrequency);
      float phase = (float)Math.atan(this.sinCoefficient / this.cosCoefficient);
      float velocityPhase = (float)Math.atan(dampedFrequency / (dampingRatio * naturalFrequency));
      // The offset from the target at the first turning point within the first half period.
      return this.positionAt((float)((Math.acos(0.0D) + velocityPhase + phase) % Math.PI / dampedFrequency));
   }

   @Override
   protected final float getSettleTime() {
      return this.settleTime;
   }

   @Override
   public final float positionAt(float time) {
      // decay is −damping/(2·mass), which is always negative, so the envelope shrinks from 1 at t
      // = 0.
      float envelope = (float)Math.pow(Math.E, this.decay * time);
      float cosTerm = this.cosCoefficient * (float)Math.cos(this.frequency * time);
      this.position = (this.sinCoefficient * (float)Math.sin(this.frequency * time) + cosTerm) * envelope;
      return this.position;
   }

   @Override
   public final float velocityAt(float time) {
      float envelope = (float)Math.pow(Math.E, this.decay * time);
      float cos = (float)Math.cos(this.frequency * time);
      float sin = (float)Math.sin(this.frequency * time);
      // Product rule: decay·envelope times the oscillation, plus envelope times the derivative of
      // the oscillation.
      this.velocity = (cosCoefficient * cos + sinCoefficient * sin) * (this.decay * envelope) + (sinCoefficient * frequency * cos - frequency * cosCoefficient * sin) * envelope;
      return this.velocity;
   }
}
