/*
 * Stand-in for the device maker's framework scene lookup (com.hihonor.android.content.res.AnimSceneEx).
 * No maker framework is on this host, so every lookup is refused and callers fall back to the app's
 * own scene files.
 */
package com.hihonor.android.content.res;

import android.content.Context;

import com.hihonor.hnanimscene.ParameterInvalidException;

public class AnimSceneEx {
    public static Object getParameter(Context context, String scene, String target, String animator,
            String parameter, int type) throws ParameterInvalidException {
        throw new ParameterInvalidException("No framework scene " + scene);
    }
}
