/*
 * Stand-in for the Fragmentation library's SupportActivity (me.yokeyword.fragmentation), which no
 * registry serves: an AppCompatActivity whose back key goes through onBackPressedSupport(), with
 * a back stack of fragments in one container.
 */
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    private int containerId;

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * Pops the top fragment of the back stack, or closes the activity when only one is left.
     */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /**
     * Shows the first fragment in the container; like every started one, it is on the back stack.
     */
    public void loadRootFragment(int containerId, Fragment fragment) {
        this.containerId = containerId;
        getSupportFragmentManager().beginTransaction().add(containerId, fragment)
                .addToBackStack(fragment.getClass().getName()).commit();
    }

    /**
     * Shows the fragment in the place of the top one; back returns to it.
     */
    public void start(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment)
                .addToBackStack(fragment.getClass().getName()).commit();
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }
}
