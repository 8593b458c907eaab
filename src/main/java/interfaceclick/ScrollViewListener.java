/*
 * Callback that reports a scroll change as a single page number.
 */
package interfaceclick;

public interface ScrollViewListener {

	public abstract void onScrollChanged(int page);
}
