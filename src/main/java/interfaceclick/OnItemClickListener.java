/*
 * Callback for a click on an item view, given the view and its position.
 */
package interfaceclick;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view,int position);
}
