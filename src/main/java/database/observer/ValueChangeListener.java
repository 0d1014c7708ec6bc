package database.observer;

/**
 * 监听索引值的改变
 */
public interface ValueChangeListener {
    /**
     * 选中位置改变
     *
     * @param position  当前选中的位置
     */
    void onIndexChanged(int position);

    /**
     * 滚动位置更新
     *
     * @param positionOffset    当前选中左右偏移量
     * @param position  当前选中的位置
     */
    void onOffsetChanged(float positionOffset, int position);
}
