package test1;

/**
 * Links a category list with a grouped detail list. position is the category (group) index;
 * isScroll is true when the category was chosen by a click and the detail list must move to it,
 * false when the detail list was scrolled into that group and only the category highlight follows.
 */
public interface CheckListener {
	void check(int position, boolean isScroll);
}
