package myview;

/**
 * Content views implement this to say whether a pull may start from their current position.
 */
public interface Pullable {
    /**
     * 判断是否可以下拉，如果不需要下拉功能可以直接return false
     *
     * @return true下拉有效，false无效
     */
    boolean canPullDown();

    /**
     * 判断是否可以上拉，如果不需要上拉功能可以直接return false
     *
     * @return true上拉有效，false无效
     */
    boolean canPullUp();
}
