package com.zennomex.baselibrary.config;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.dto.AppVersionResponse;
import com.zennomex.baselibrary.utils.StringUtils;

import java.util.ArrayList;

/**
 * Keeps what a login brought (user_info, tenant_user_info, global_set_info) across a restart:
 * stored as JSON beside the token, put back into Hippius when the app starts with a kept token.
 */
public class LoginInfoKeeper {

    private static final String[] KEYS = {"user_info", "tenant_user_info", "global_set_info"};

    public static void keep() {
        Gson gson = new Gson();
        for (String key : KEYS) {
            Object value = Hippius.getConfig(key);
            SPConfig.putString("sp_kept_" + key, value == null ? "" : gson.toJson(value));
        }
    }

    public static void restore() {
        if (StringUtils.isEmpty(Hippius.getAccessToken())) {
            return;
        }
        Gson gson = new Gson();
        java.lang.reflect.Type[] types = {UserInfo.class, new TypeToken<ArrayList<TenantUserInfo>>() {
        }.getType(), AppVersionResponse.class};
        for (int i = 0; i < KEYS.length; i++) {
            String json = SPConfig.getString("sp_kept_" + KEYS[i], "");
            if (Hippius.getConfig(KEYS[i]) == null && !StringUtils.isEmpty(json)) {
                Hippius.putConfig(KEYS[i], gson.fromJson(json, types[i]));
            }
        }
    }
}
