/*
 * Stand-in for the Authing Guard SDK's Authing (cn.authing.guard): keeps the user of the last
 * sign-in made through the stand-in's views and pages.
 */
package cn.authing.guard;

import cn.authing.guard.data.UserInfo;

public class Authing {

    private static UserInfo currentUser;

    /**
     * The signed-in user, or null before any sign-in.
     */
    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(UserInfo user) {
        currentUser = user;
    }
}
