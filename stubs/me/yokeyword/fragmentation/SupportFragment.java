/*
 * Stand-in for the Fragmentation library's SupportFragment (me.yokeyword.fragmentation): an
 * androidx Fragment with the keyboard helpers, the back key and pop.
 */
package me.yokeyword.fragmentation;

import android.view.View;

import androidx.fragment.app.Fragment;

public class SupportFragment extends Fragment {

    public void showSoftInput(View view) {
        SupportHelper.showSoftInput(view);
    }

    public void hideSoftInput() {
        if (getActivity() != null) {
            SupportHelper.hideSoftInput(getActivity().getWindow().getDecorView());
        }
    }

    /**
     * Whether this fragment took the back key; by default it leaves it to its activity.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    public void pop() {
        getFragmentManager().popBackStack();
    }
}
