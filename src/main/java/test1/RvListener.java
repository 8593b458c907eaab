package test1;

/**
 * Row clicks of an RvAdapter list: id is the clicked view's id, position the row's adapter
 * position.
 */
public interface RvListener {
	void onItemClick(int id, int position);
}
