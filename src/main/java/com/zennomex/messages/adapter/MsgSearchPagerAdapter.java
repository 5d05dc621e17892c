/*
 * Supplies the tabs of the message search screen. The constructor picks five tab titles when
 * Constants.IM_ENABLE is set and two otherwise. getItem maps each title back to a fragment by
 * comparing it with the localized strings. search passes a query to every fragment the
 * FragmentManager holds that implements ISearchFragment.
 */
package com.zennomex.messages.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zennomex.baselibrary.adpter.BaseFragmentPagerAdapter;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.fragment.ErrorFragment;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.messages.R;
import com.zennomex.messages.fragment.AllSearchFragment;
import com.zennomex.messages.fragment.ChannelSearchFragment;
import com.zennomex.messages.fragment.ContactSearchFragment;
import com.zennomex.messages.fragment.GroupSearchFragment;
import com.zennomex.messages.fragment.IMSearchFragment;
import com.zennomex.messages.fragment.ISearchFragment;

import java.util.List;

public class MsgSearchPagerAdapter extends BaseFragmentPagerAdapter {
    private String[] mTitles;
    /**
     * Kept so search can reach the fragments this manager holds.
     */
    private FragmentManager mFragManager;

    public MsgSearchPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm);
        mFragManager = fm;
        if (Constants.IM_ENABLE) {
            mTitles = new String[]{Utils.getString(R.string.base_all),
                    Utils.getString(R.string.base_contact),
                    Utils.getString(R.string.base_group),
                    Utils.getString(R.string.base_conversation_history),
                    Utils.getString(R.string.base_ent_channel)};
        } else {
            mTitles = new String[]{Utils.getString(R.string.base_all),
                    Utils.getString(R.string.base_ent_channel)};
        }
    }

    /**
     * Returns the index of the exact title match, or -1 for a null or unknown title. Example: with
     * IM disabled, the base_ent_channel title gives 1 and base_contact gives -1.
     */
    public int getPosition(String title) {
        for (int i = 0; i < mTitles.length; i++) {
            if (title != null&& title.equals(mTitles[i])) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment is chosen by title text, not by index, so one mapping serves both tab sets.
        // A title that matches none of them gets an ErrorFragment.
        if (Utils.getString(R.string.base_all).equals(mTitles[position])) {
            return AllSearchFragment.newInstance();
        } else if (Utils.getString(R.string.base_contact).equals(mTitles[position])) {
            return ContactSearchFragment.newInstance();
        } else if (Utils.getString(R.string.base_group).equals(mTitles[position])) {
            return GroupSearchFragment.newInstance();
        } else if (Utils.getString(R.string.base_conversation_history).equals(mTitles[position])) {
            return IMSearchFragment.newInstance();
        } else if (Utils.getString(R.string.base_ent_channel).equals(mTitles[position])) {
            return ChannelSearchFragment.newInstance();
        }
        return ErrorFragment.newInstance();
    }

    /**
     * Only fragments the manager already holds receive the query; tabs that have not been created
     * yet get nothing, and null entries are skipped.
     */
    public void search(String query) {
        List<Fragment> fragments = mFragManager.getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment == null) {
                continue;
            }
            if (fragment instanceof ISearchFragment) {
                ((ISearchFragment) fragment).search(query);
            }
        }
    }
}
