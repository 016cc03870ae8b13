/*
 * Empty subclass of the platform Fragment, adding no behaviour or state.
 */
package tordalix.mobile.lockstudy;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
