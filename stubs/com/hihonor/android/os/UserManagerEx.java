/*
 * Stand-in for the device maker's com.hihonor.android.os.UserManagerEx: hands on to the
 * platform's hidden UserManager.get / getUsers, wrapping each user as UserInfoEx.
 */
package com.hihonor.android.os;

import android.content.Context;
import android.content.pm.UserInfo;
import android.os.UserManager;

import com.hihonor.android.content.pm.UserInfoEx;

import java.util.ArrayList;
import java.util.List;

public class UserManagerEx {
    public static UserManager get(Context context) {
        return UserManager.get(context);
    }

    public static List<UserInfoEx> getUsers(UserManager userManager) {
        List<UserInfoEx> users = new ArrayList<>();
        for (UserInfo info : userManager.getUsers()) {
            users.add(new UserInfoEx(info.id));
        }
        return users;
    }
}
