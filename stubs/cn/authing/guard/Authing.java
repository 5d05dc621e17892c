/*
 * Stand-in for the Authing Guard SDK's Authing: the last signed-in user, the accounts that must set
 * a new password at their first sign-in, and the passwords set on the reset-password page.
 */
package cn.authing.guard;

import cn.authing.guard.data.UserInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Authing {

    private static UserInfo currentUser;
    private static final Set<String> mustResetPassword = new HashSet<>(Collections.singletonList("13600136000"));
    private static final Map<String, String> passwords = new HashMap<>();

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(UserInfo user) {
        currentUser = user;
    }

    public static boolean mustResetPassword(String account) {
        return mustResetPassword.contains(account);
    }

    public static String getPassword(String account) {
        return passwords.get(account);
    }

    public static void resetPassword(String account, String password) {
        passwords.put(account, password);
        mustResetPassword.remove(account);
    }
}
