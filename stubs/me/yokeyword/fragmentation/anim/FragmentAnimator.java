/*
 * Stand-in for the Fragmentation library's FragmentAnimator: the four animations of a fragment
 * transaction (enter, exit, pop enter, pop exit).
 */
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {

    protected int enter;
    protected int exit;
    protected int popEnter;
    protected int popExit;
}
