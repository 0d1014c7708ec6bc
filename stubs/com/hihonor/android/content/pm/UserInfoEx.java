/*
 * Stand-in for the device maker's com.hihonor.android.content.pm.UserInfoEx (wraps android.content.pm.UserInfo).
 */
package com.hihonor.android.content.pm;

public class UserInfoEx {
    private final int id;

    public UserInfoEx(int id) {
        this.id = id;
    }

    public int getUserInfoId() {
        return id;
    }
}
