/*
 * Stand-in for the device maker's com.hihonor.android.os.UserHandleEx: hands on to UserHandle.of.
 */
package com.hihonor.android.os;

import android.os.UserHandle;

public class UserHandleEx {
    public static UserHandle getUserHandle(int userId) {
        return UserHandle.of(userId);
    }
}
