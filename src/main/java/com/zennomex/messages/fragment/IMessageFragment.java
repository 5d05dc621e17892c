package com.zennomex.messages.fragment;

import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.fragment.IBaseFragment;

import java.util.ArrayList;
import java.util.Set;

public interface IMessageFragment extends IBaseFragment {

    /** The groups to show (disabled ones left out, pinned first); revoked: ids of revoked messages. */
    void onMessageGroups(boolean isSuccess, ArrayList<MsgGroupInfo> groups, Set<String> revoked);

    void onCleanUnread(boolean isSuccess);

    void onScanLogin(boolean isSuccess, String message);
}
