package animation;

import java.math.BigDecimal;

/**
 * FRAME_INTERVAL is exactly 62.5, since 1000 / 16 divides exactly in BigDecimal. Both thresholds
 * default to Float.MIN_VALUE, the smallest positive float, not the most negative one.
 */
public abstract class AnimationModel {

    /**
     * 1000 / 16
     */
    protected static final float FRAME_INTERVAL = new BigDecimal("1000").divide(new BigDecimal("16")).floatValue();

    /**
     * 当前的值。
     */
    protected float value = 0;

    /**
     * 当前的速度。
     */
    protected float velocity = 0;

    /**
     * 开始时间。
     */
    protected long startTime = 0;

    /**
     * 值的阈值。
     */
    protected float valueThreshold = Float.MIN_VALUE;

    /**
     * 速度的阈值。
     */
    protected float velocityThreshold = Float.MIN_VALUE;

    /**
     * 获取当前的速度。
     *
     * @return 当前的速度。
     */
    public final float getCurrentVelocity() {
        return velocity;
    }

    /**
     * 计算指定时间点的值。
     *
     * @param time 时间
     * @return 获取指定时间点的值。
     */
    public abstract float getValue(float time);

    /**
     * 获取当前的值。
     *
     * @return 当前的值。
     */
    public final float getCurrentValue() {
        return value;
    }

    /**
     * 动画是否已完成。
     *
     * @param time 时间
     * @return 已完成时为true。
     */
    public abstract boolean isFinished(float time);

    /**
     * 获取持续时间。
     *
     * @return 获取持续时间。
     */
    public abstract float getDuration();
}
