/*
 * Callback through which the presenter hands the "me" tab the signed-in user and that user's
 * tenant memberships.
 */
package com.zennomex.contacts.fragment;

import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.fragment.IBaseFragment;

import java.util.ArrayList;

public interface IMineFragment extends IBaseFragment {

    void onSelf(boolean isSuccess, UserInfo userInfo, ArrayList<TenantUserInfo> tenantUserInfos);
}
