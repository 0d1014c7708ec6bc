package animation;

/**
 * 帧更新回调。
 */
public interface SpringUpdater {
    /**
     * 更新回调。
     *
     * @param value    当前的值
     * @param velocity 当前的速度
     * @param bounds   弹簧的边界
     * @param finished 是否已结束
     */
    void update(float value, float velocity, SpringBounds bounds, boolean finished);
}
