/*
 * Stand-in for the Fragmentation library's SupportFragment (me.yokeyword.fragmentation): an
 * androidx Fragment with the keyboard helpers and start/pop inside its container.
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
     * Shows the fragment in this one's place; back returns here.
     */
    public void start(SupportFragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(((View) getView().getParent()).getId(), fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    public void pop() {
        getFragmentManager().popBackStack();
    }
}
