/*
 * Looks up a typed animation parameter for one named scene from one of two sources. The
 * constructor looks for an xml resource with the scene name in package androidhnext. If it exists,
 * every lookup goes to AnimSceneEx.getParameter. Otherwise the app's own scene XML is parsed once
 * by BraroVioXmlParser into a map from SceneKey to raw strings. For that parsed source,
 * getParameter fills one shared SceneKey with target, animator and parameter, fetches the raw
 * string, and converts it either directly or through the resource it names, reporting failures as
 * ParameterInvalidException.
 */
package app.brarovio;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.animation.AnimationUtils;

import com.hihonor.android.content.res.AnimSceneEx;
import com.hihonor.hnanimscene.BraroVio;
import com.hihonor.hnanimscene.ParameterInvalidException;

import java.security.InvalidParameterException;
import java.util.HashMap;

public final class BraroVioParameters {
    private Context context;
    private boolean isXmlScene;
    private String sceneName;
    /**
     * Raw val strings keyed by full path; stays null when isXmlScene is true.
     */
    private HashMap sceneMap;
    /**
     * Reused for every lookup, so only its target, animator and parameter change between calls.
     */
    private SceneKey sceneKey;

    public BraroVioParameters(Context context, String sceneName) throws ParameterInvalidException {
        this.context = context;
        this.sceneName = sceneName;
        sceneKey = new SceneKey();
        // Level is fixed at "0", so only parameters parsed under a level tag named 0 can be found.
        this.sceneKey.setLevel("0");
        this.sceneKey.setScene(this.sceneName);
        try {
            checkXmlScene();
            if (!isXmlScene) {
                // A null result means the parser collected no parameters; unreadable XML arrives
                // as Resources.NotFoundException and is caught below.
                this.sceneMap = BraroVioXmlParser.parseSceneMap(context, sceneName);
                if (this.sceneMap == null) {
                    throw new ParameterInvalidException("The parsed xml content is empty!");
                }
            }
        } catch (ParameterInvalidException | Resources.NotFoundException e) {
            throw new ParameterInvalidException(e.getMessage());
        }
    }

    private void checkXmlScene() {
        try {
            // getIdentifier returns 0 when no such resource exists, which selects the parsed path.
            if (this.context.getResources().getIdentifier(this.sceneName, "xml", "androidhnext") == 0) {
                this.isXmlScene = false;
            } else {
                this.isXmlScene = true;
            }
        } catch (InvalidParameterException e) {
            Log.d("BraroVio", new StringBuilder("invalid parameters: ").append(e.getMessage()).toString());
            this.isXmlScene = false;
        }
    }

    public final Object getParameter(String target, String animator, String parameter, BraroVio.TypeValue typeValue) {
        try {
            if (this.isXmlScene) {
                // The branches below read ordinals as 0 string, 1 integer, 2 float, 3 boolean and
                // 4 interpolator; here the ordinal is passed through and anything else is
                // rejected.
                switch (typeValue.ordinal()) {
                    case 0:
                        return AnimSceneEx.getParameter(this.context, this.sceneName, target, animator, parameter, 0);
                    case 1:
                        return AnimSceneEx.getParameter(this.context, this.sceneName, target, animator, parameter, 1);
                    case 2:
                        return AnimSceneEx.getParameter(this.context, this.sceneName, target, animator, parameter, 2);
                    case 3:
                        return AnimSceneEx.getParameter(this.context, this.sceneName, target, animator, parameter, 3);
                    case 4:
                        return AnimSceneEx.getParameter(this.context, this.sceneName, target, animator, parameter, 4);
                    default:
                        throw new ParameterInvalidException("Invalid type value");
                }
            }
            // Setting these three fields makes the shared key equal to the map entry for this
            // scene, level 0, target, animator and parameter, since SceneKey compares all five
            // fields.
            this.sceneKey.setTarget(target);
            this.sceneKey.setAnimator(animator);
            this.sceneKey.setParameter(parameter);
            if (!this.sceneMap.containsKey(this.sceneKey)) {
                throw new ParameterInvalidException("No such parameters.");
            }
            // A value with a colon, or any interpolator request, is treated as a resource
            // reference. Splitting on ':' or '/' must give exactly three parts, e.g.
            // "pkg:integer/duration" gives pkg, integer and duration, and is looked up with name
            // duration and type integer.
            if (((String) this.sceneMap.get(this.sceneKey)).contains(":") || typeValue == BraroVio.TypeValue.TYPE_INTERPOLATOR) {
                String[] parts = ((String) this.sceneMap.get(this.sceneKey)).split("[:/]");
                if (parts == null || parts.length != 3) {
                    throw new ParameterInvalidException("Incorrect parameter name.");
                }
                int identifier = this.isXmlScene ? this.context.getResources().getIdentifier(parts[2], parts[1], parts[0]) : this.context.getResources().getIdentifier(parts[2], parts[1], this.context.getPackageName());
                if (identifier == 0) {
                    throw new ParameterInvalidException("get error resId = 0, please check parameter format");
                }
                // The resolved resource is read according to the requested type, and each lookup
                // failure is rewrapped with its message.
                int ordinal = typeValue.ordinal();
                if (ordinal == 0) {
                    try {
                        return this.context.getResources().getString(identifier);
                    } catch (Resources.NotFoundException e) {
                        throw new ParameterInvalidException(e.getMessage());
                    }
                }
                if (ordinal == 1) {
                    try {
                        return Integer.valueOf(this.context.getResources().getInteger(identifier));
                    } catch (Resources.NotFoundException e) {
                        throw new ParameterInvalidException(e.getMessage());
                    }
                }
                if (ordinal == 2) {
                    try {
                        return Float.valueOf(this.context.getResources().getFloat(identifier));
                    } catch (Resources.NotFoundException | NumberFormatException e) {
                        throw new ParameterInvalidException(e.getMessage());
                    }
                }
                if (ordinal == 3) {
                    try {
                        return Boolean.valueOf(this.context.getResources().getBoolean(identifier));
                    } catch (Resources.NotFoundException e) {
                        throw new ParameterInvalidException(e.getMessage());
                    }
                }
                // Ordinal 4 continues to the interpolator load below; any other value stops here.
                if (ordinal != 4) {
                    throw new ParameterInvalidException("Invalid type value");
                }
                try {
                    return AnimationUtils.loadInterpolator(this.context, identifier);
                } catch (Resources.NotFoundException e) {
                    throw new ParameterInvalidException(e.getMessage());
                }
            }
            String strValue = (String) this.sceneMap.get(this.sceneKey);
            int ordinal = typeValue.ordinal();
            if (ordinal == 0) {
                return strValue;
            }
            if (ordinal == 1) {
                try {
                    // A lowercase 0x prefix means hex: "0x1F" drops the prefix and parses "1F" in
                    // base 16 to 31. "0X1F" or a value beyond int range fails parseInt and is
                    // reported as a NumberFormatException message.
                    return strValue.startsWith("0x") ? Integer.valueOf(Integer.parseInt(((String) this.sceneMap.get(this.sceneKey)).substring(2), 16)) : Integer.valueOf(Integer.parseInt((String) this.sceneMap.get(this.sceneKey)));
                } catch (ClassCastException e) {
                    throw new ParameterInvalidException(new StringBuilder("ClassCastException: ").append(e.getMessage()).toString());
                } catch (NumberFormatException e) {
                    throw new ParameterInvalidException(new StringBuilder("NumberFormatException: ").append(e.getMessage()).toString());
                } catch (Resources.NotFoundException e) {
                    throw new ParameterInvalidException(e.getMessage());
                }
            }
            if (ordinal == 2) {
                try {
                    return Float.valueOf(Float.parseFloat((String) this.sceneMap.get(this.sceneKey)));
                } catch (ClassCastException e) {
                    throw new ParameterInvalidException(new StringBuilder("ClassCastException: ").append(e.getMessage()).toString());
                } catch (NumberFormatException e) {
                    throw new ParameterInvalidException(new StringBuilder("NumberFormatException: ").append(e.getMessage()).toString());
                } catch (Resources.NotFoundException e) {
                    throw new ParameterInvalidException(e.getMessage());
                }
            }
            if (ordinal == 3) {
                try {
                    // Only exact lowercase true or false pass; "True" is rejected here even though
                    // Boolean.valueOf would accept it.
                    if (((String) this.sceneMap.get(this.sceneKey)).equals("true") || ((String) this.sceneMap.get(this.sceneKey)).equals("false")) {
                        return Boolean.valueOf((String) this.sceneMap.get(this.sceneKey));
                    }
                    throw new ParameterInvalidException("parameter is not a boolean value, please check.");
                } catch (Resources.NotFoundException e) {
                    throw new ParameterInvalidException(e.getMessage());
                }
            }
            // Interpolator requests never reach this point because they always take the resource
            // branch.
            throw new ParameterInvalidException("Invalid type value");
        } catch (Throwable thrown) {
            // Every throwable from the body, including the ParameterInvalidException thrown above,
            // is rethrown unchanged. Callers receive it even though the method declares no checked
            // exception.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it on the method.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing checks it at run time and the original throwable
        // propagates as is; the return type only lets callers write throw.
        throw (T) thrown;
    }
}
