package com.zennomex.baselibrary.communication;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.zennomex.baselibrary.fragment.BaseFragment;

/**
 * What the messages module offers the others, found through ARouter.
 */
public interface IMessageProvider extends IProvider {

    BaseFragment getMSGFragment();
}
