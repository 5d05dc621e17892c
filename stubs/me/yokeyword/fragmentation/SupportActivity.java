/*
 * Stand-in for the Fragmentation library's SupportActivity (me.yokeyword.fragmentation), which no
 * registry serves: an AppCompatActivity whose back key goes to the fragment shown, then through
 * onBackPressedSupport(), with a back stack of fragments in one container.
 */
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * loadRootFragment records the container that start() uses, and back asks the topmost visible
 * SupportFragment before popping or finishing. Unlike the library, start() replaces the shown
 * fragment rather than hiding it, and these transactions set no animations.
 */
public class SupportActivity extends AppCompatActivity {

    private int containerId;

    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && fragment.isVisible() && fragment.getUserVisibleHint()) {
                if (((SupportFragment) fragment).onBackPressedSupport()) {
                    return;
                }
                break;
            }
        }
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    public void loadRootFragment(int containerId, Fragment fragment) {
        this.containerId = containerId;
        getSupportFragmentManager().beginTransaction().add(containerId, fragment)
                .addToBackStack(fragment.getClass().getName()).commit();
    }

    public void start(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment)
                .addToBackStack(fragment.getClass().getName()).commit();
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }
}
