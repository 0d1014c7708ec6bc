/*
 * Base for closed-form spring solutions: subclasses give the offset from the target and its
 * velocity at a time in seconds. The shared code searches for when that offset stays within the
 * spring's valueThreshold. findZeroCrossing fills a 17-entry sample buffer, brackets the first
 * crossing of ±threshold and polishes it with Newton steps. findCrossing interpolates in that same
 * buffer, so it must only run after the buffer is filled. refineSettleTime runs a similar Newton
 * search and stores its result in settleTime, with -1 marking a search that did not converge.
 */
package animation;

import java.math.BigDecimal;

abstract class SpringSolver {
   /**
    * UnderdampedSolver overwrites this and velocity on every positionAt and velocityAt call.
    */
   protected float position;

   /**
    * 17 samples split the searched interval into 16 equal steps.
    */
   private float[] samples;

   /**
    * In seconds; -1 means the search failed, and SpringAnimation maps that to 500 ms.
    */
   protected float settleTime;

   final SpringAnimation spring;

   protected float velocity;

   protected SpringSolver(SpringAnimation spring) {
      this.spring = spring;
      this.samples = new float[17];
      this.position = 0.0F;
      this.velocity = 0.0F;
      this.settleTime = 0.0F;
   }

   // Interpolates within the sampled positions the time at which the target value is crossed.
   private float findCrossing(float target, float start, float end) {
      float step = (end - start) / 16.0F;
      // The sign of the velocity at the interval's midpoint decides whether the position is rising
      // or falling through target.
      float midVelocity = this.velocityAt(new BigDecimal(end + start).divide(new BigDecimal("2")).floatValue());
      boolean rising = midVelocity > 0.0F;

      int index = 1;

      while(index < this.samples.length) {
         float current = this.samples[index];
         int previousIndex = index - 1;
         float previous = this.samples[previousIndex];
         float delta = current - previous;
         float offset;
         if(rising && current >= target) {
            if(delta != 0.0F) {
               // Linear interpolation: previous 0.8, current 1.2 and target 1.0 at previousIndex
               // 3, with step 0.1 from 0, give (0.5 + 3)·0.1 = 0.35.
               return ((target - previous) / delta + previousIndex) * step + start;
            }

            offset = previousIndex;
         } else {
            if(rising || !(current <= target)) {
               ++index;
               continue;
            }

            if(delta != 0.0F) {
               // The falling case mirrors this: previous 1.2 and current 0.8 at index 4 give 4 −
               // 0.5 = 3.5 steps.
               offset = index - (current - target) / delta;
            } else {
               offset = previousIndex;
            }
         }

         return offset * step + start;
      }

      // No sample reaches target, so the end of the interval is returned.
      return end;
   }

   protected abstract float getOvershoot();

   protected abstract float getSettleTime();

   protected abstract float positionAt(float time);

   protected final float findZeroCrossing(float start, float end) {
      float step = (end - start) / 16.0F;
      float threshold = this.spring.valueThreshold;

      for(int index = 0; index < this.samples.length; ++index) {
         this.samples[index] = this.positionAt(index * step + start);
      }

      boolean found = false;
      for(int index = 1; index < this.samples.length; ++index) {
         float previous = this.samples[index - 1];
         float limit = this.spring.valueThreshold;
         float current = this.samples[index];
         // A negative product means the two samples lie on opposite sides of +limit, and the next
         // test checks −limit the same way. The first bracketed crossing fixes which edge of the
         // band is sought.
         if((current - limit) * (previous - limit) < 0.0F) {
            found = true;
            threshold = limit;
            break;
         }

         if((current + limit) * (previous + limit) < 0.0F) {
            threshold = -limit;
            found = true;
            break;
         }
      }

      if(!found) {
         // No crossing in the interval, so start comes back unchanged.
         return start;
      }

      float time;
      // narrow the interval while the crossing still lies inside the threshold band
      while(true) {
         time = this.findCrossing(threshold, start, end);
         // Stops once the interpolated point is on or outside the band, or once less than
         // FRAME_INTERVAL/1000 is left after it.
         if(!(Math.abs(this.positionAt(time)) < this.spring.valueThreshold) || end - time < AnimationModel.FRAME_INTERVAL / 1000.0F) {
            break;
         }

         float refinedStep = (time - start) / 16.0F;

         for(int index = 0; index < this.samples.length; ++index) {
            this.samples[index] = this.positionAt(index * refinedStep + start);
         }

         // The buffer now covers only [start, time], so the next interpolation searches earlier.
         end = time;
      }

      // Newton's method towards the rest position
      float currentPosition = this.positionAt(time);
      float currentVelocity = this.velocityAt(time);
      float iterations = 0.0F;

      while(Math.abs(currentPosition) > this.spring.valueThreshold) {
         if(!(iterations++ < 999.0F)) {
            break;
         }

         time -= currentPosition / currentVelocity;
         currentPosition = this.positionAt(time);
         currentVelocity = this.velocityAt(time);
      }

      // iterations goes past 999 only when the loop hit its cap, and -1 signals that.
      return !(iterations <= 999.0F) ? -1.0F : time;
   }

   protected final void refineSettleTime(float time) {
      // A usable guess must be non-negative and finite; otherwise the search starts from 0.
      if(!(time < 0.0F) && !Float.isInfinite(time) && !Float.isNaN(time)) {
         float currentPosition = this.positionAt(time);
         int iterations = 0;

         // move back towards zero while the position is still inside the threshold
         while(Math.abs(currentPosition) < this.spring.valueThreshold) {
            ++iterations;
            if(!(iterations <= 999)) {
               break;
            }

            // Halving moves the guess toward 0 until the position leaves the band. If that takes
            // more than 999 halvings, the guess, by then near 0, is kept.
            time = (time + 0.0F) / 2.0F;
            currentPosition = this.positionAt(time);
         }

         if(iterations > 999) {
            this.settleTime = time;
            return;
         }
      } else {
         time = 0.0F;
      }

      int iterations = 0;

      while(true) {
         float currentPosition = this.positionAt(time);
         float currentVelocity = this.velocityAt(time);
         if(!(Math.abs(currentPosition) > this.spring.valueThreshold)) {
            break;
         }

         ++iterations;
         if(!(iterations <= 999)) {
            break;
         }

         time -= currentPosition / currentVelocity;
         // A step to a negative or non-finite time ends the search with a settle time of 0.
         if(time < 0.0F || Float.isNaN(time) || Float.isInfinite(time)) {
            this.settleTime = 0.0F;
            return;
         }
      }

      if(iterations > 999) {
         this.settleTime = -1.0F;
         return;
      }

      this.settleTime = time;
   }

   protected abstract float velocityAt(float time);
}
