/*
 * Stores a finished login and leaves the login screens. saveLogin keeps the server's answer in
 * memory through Hippius and on disk through SPConfig. goHome then opens home on a fresh task.
 * Every caller in this code saves before it goes home.
 */
package com.zennomex.loginbaselibrary;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.LoginInfoKeeper;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.dto.LoginResponse;
import com.zennomex.baselibrary.utils.StringUtils;

/**
 * Keeps what a login brought (the app's token, the user, the tenants, the settings) and leaves the
 * login screens.
 */
public class LoginManager {

    /**
     * The response must carry a user, since its id and phone are read below.
     * LoginInfoKeeper.keep() runs only after the token and the three Hippius values are set.
     */
    public static void saveLogin(LoginResponse response) {
        UserInfo user = response.getUserInfo();
        Hippius.setAccessToken(response.getAccessToken());
        Hippius.putConfig("user_info", user);
        Hippius.putConfig("tenant_user_info", response.getTenantUserInfos());
        Hippius.putConfig("global_set_info", response.getGlobalSetInfo());
        LoginInfoKeeper.keep();
        SPConfig.putString("sp_userid", user.getUserId());
        // The account remembered for the next login is the phone when there is one, else the login
        // name. For example, an empty phone stores the login name and an empty tel code.
        boolean hasPhone = !StringUtils.isEmpty(user.getPhone());
        SPConfig.putString("sp_login_account", hasPhone ? user.getPhone() : user.getLoginName());
        SPConfig.putString("sp_login_inter_tel_code", hasPhone ? user.getInternationalTelCode() : "");
    }

    /**
     * NEW_TASK with CLEAR_TASK drops every activity of the old task, so pressing back on home
     * cannot return to a login page.
     */
    public static void goHome(Activity activity) {
        ARouter.getInstance().build("/main/home")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation(activity);
    }
}
