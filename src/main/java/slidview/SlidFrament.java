package slidview;

import android.support.v4.app.Fragment;

/**
 * One page of the start-up guide. SlidFramentActicityd keeps a list of them but builds its pages
 * as ImageViews, so the fragment has no members of its own.
 */
public class SlidFrament extends Fragment {
}
