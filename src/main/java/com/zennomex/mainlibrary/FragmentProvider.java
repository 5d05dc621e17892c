package com.zennomex.mainlibrary;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.communication.IMessageProvider;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.ErrorFragment;
import com.zennomex.contacts.fragment.MineFragment;

/**
 * The native home pages by route; an unknown route, or a module that isn't there, gets the error
 * page.
 */
public class FragmentProvider {

    private static final FragmentProvider INSTANCE = new FragmentProvider();

    public static FragmentProvider getInstance() {
        return INSTANCE;
    }

    public BaseFragment getFragmentByRoute(String routePath) {
        if ("/messages/main".equals(routePath)) {
            IMessageProvider messageProvider = ARouter.getInstance().navigation(IMessageProvider.class);
            if (messageProvider != null) {
                return messageProvider.getMSGFragment();
            }
        }
        if ("/contacts/mine".equals(routePath)) {
            return MineFragment.newInstance();
        }
        return ErrorFragment.newInstance();
    }
}
