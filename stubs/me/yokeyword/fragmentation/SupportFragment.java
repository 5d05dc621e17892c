/*
 * Stand-in for the Fragmentation library's SupportFragment: the members the app calls.
 */
package me.yokeyword.fragmentation;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Calls onSupportVisible or onSupportInvisible when the combined state (resumed, not hidden,
 * user-visible hint) flips, checked on resume, pause, hidden change and hint change.
 */
public class SupportFragment extends Fragment {

    private boolean supportVisible;

    public boolean isSupportVisible() {
        return supportVisible;
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    private void updateSupportVisible() {
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint();
        if (visible != supportVisible) {
            supportVisible = visible;
            if (visible) {
                onSupportVisible();
            } else {
                onSupportInvisible();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateSupportVisible();
    }

    public void showSoftInput(View view) {
        SupportHelper.showSoftInput(view);
    }

    public void hideSoftInput() {
        if (getActivity() != null) {
            SupportHelper.hideSoftInput(getActivity().getWindow().getDecorView());
        }
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public void pop() {
        getFragmentManager().popBackStack();
    }
}
