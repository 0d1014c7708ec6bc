/*
 * Turns a scene XML resource from the app's own package into a map from SceneKey to the raw val
 * string of every parameter tag. One working SceneKey is updated as scene, level, target and
 * animator tags open, and each parameter tag stores a copy of it under its full path. Nesting is
 * checked only against the name of the previous start tag, because end tags never change that
 * state. Reading succeeds only when the last start tag seen was parameter.
 */
package app.brarovio;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.hihonor.hnanimscene.ParameterInvalidException;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class BraroVioXmlParser {
    public static HashMap parseSceneMap(Context context, String sceneName) throws ParameterInvalidException {
        try {
            // When no such resource exists, getIdentifier yields 0 and getXml throws
            // Resources.NotFoundException, which passes through unchanged.
            return parseScene(context.getResources().getIdentifier(sceneName, "xml", context.getPackageName()), context, sceneName);
        } catch (XmlPullParserException | IOException e) {
            // Read errors are turned into Resources.NotFoundException, which BraroVioParameters
            // converts to ParameterInvalidException.
            throw new Resources.NotFoundException("Can't load animation scene " + sceneName);
        }
    }

    private static HashMap parseScene(int resId, Context context, String sceneName) throws ParameterInvalidException, IOException, XmlPullParserException {
        // try-with-resources closes the parser on every exit, including returns and thrown parse
        // errors.
        try (XmlResourceParser xml = context.getResources().getXml(resId)) {
            // Depth at the document start is 0 and every element's end tag is deeper, so the loop
            // ends at END_DOCUMENT.
            int depth = xml.getDepth();
            HashMap sceneMap = new HashMap();
            SceneKey sceneKey = new SceneKey();
            // Starting as scene lets a first level tag pass even when no scene tag comes before
            // it.
            String currentTag = "scene";

            while (true) {
                int next = xml.next();
                if ((next != XmlPullParser.END_TAG || xml.getDepth() > depth) && next != XmlPullParser.END_DOCUMENT) {
                    if (next == XmlPullParser.START_TAG) {
                        String name = xml.getName();
                        // 65535, the largest char, marks an unknown tag name and leads to the
                        // invalid tag error.
                        char tagKind = 65535;
                        switch (name) {
                            case "target":
                                tagKind = 0;
                                break;
                            case "animator":
                                tagKind = 1;
                                break;
                            case "level":
                                tagKind = 2;
                                break;
                            case "scene":
                                tagKind = 3;
                                break;
                            case "parameter":
                                tagKind = 4;
                                break;
                            default:
                                break;
                        }
                        switch (tagKind) {
                            case 0:
                                // A target may follow its level or the last parameter of the
                                // previous target; e.g. level, target, animator, parameter,
                                // parameter, then target again is accepted.
                                if (currentTag.equals("level") || currentTag.equals("parameter")) {
                                    String nameAttr = readNameAttribute(xml);
                                    if (nameAttr == null) {
                                        throw new ParameterInvalidException("parser error, lack of target name attr");
                                    }
                                    sceneKey.setTarget(nameAttr);
                                } else {
                                    throw new ParameterInvalidException("parser error, invalid structure");
                                }
                                break;
                            case 1:
                                if (currentTag.equals("target") || currentTag.equals("parameter")) {
                                    String nameAttr = readNameAttribute(xml);
                                    if (nameAttr == null) {
                                        throw new ParameterInvalidException("parser error, lack of animator name attr");
                                    }
                                    sceneKey.setAnimator(nameAttr);
                                } else {
                                    throw new ParameterInvalidException("parser error, invalid structure");
                                }
                                break;
                            case 2:
                                if (currentTag.equals("scene") || currentTag.equals("parameter")) {
                                    String nameAttr = readNameAttribute(xml);
                                    if (nameAttr == null) {
                                        throw new ParameterInvalidException("parser error, lack of level name attr");
                                    }
                                    sceneKey.setLevel(nameAttr);
                                } else {
                                    throw new ParameterInvalidException("parser error, invalid structure");
                                }
                                break;
                            case 3:
                                // The scene field takes the name passed in, not an attribute, and
                                // this tag is never checked against its position.
                                sceneKey.setScene(sceneName);
                                break;
                            case 4:
                                // A parameter may open right after its animator or after a sibling
                                // parameter.
                                if (currentTag.equals("animator") || currentTag.equals("parameter")) {
                                    String nameAttr = readNameAttribute(xml);
                                    String valAttr = xml.getAttributeValue(null, "val");
                                    if (valAttr == null) {
                                        Log.e("BraroVioUtil", new StringBuilder("parser incorrectly, the val attr doesn't exist in this tag ").append(xml.getName()).toString());
                                    }
                                    if (nameAttr == null || valAttr == null) {
                                        throw new ParameterInvalidException("parser error, lack of parameter name or value attr");
                                    } else {
                                        sceneKey.setParameter(nameAttr);
                                    }
                                    // A fresh copy is stored because the working key keeps
                                    // changing; a repeated path replaces the earlier value.
                                    sceneMap.put(new SceneKey(sceneKey.getScene(), sceneKey.getLevel(), sceneKey.getTarget(), sceneKey.getAnimator(), sceneKey.getParameter()), valAttr);
                                    break;
                                } else {
                                    throw new ParameterInvalidException("parser error, invalid structure");
                                }
                            default:
                                throw new ParameterInvalidException("parser error, invalid tag");
                        }
                        // Only start tags update this, so a closing tag does not move the
                        // structure check back up.
                        currentTag = name;
                    }
                } else {
                    // Finishing after any tag other than parameter, including an empty document,
                    // is a structure error.
                    if (currentTag.equals("parameter")) {
                        if (sceneMap.isEmpty()) {
                            return null;
                        }
                        return sceneMap;
                    }
                    throw new ParameterInvalidException("parser error, invalid structure");
                }
            }
        }
    }

    private static String readNameAttribute(XmlResourceParser xmlResourceParser) {
        String nameAttr = xmlResourceParser.getAttributeValue(null, "name");
        // A missing name is logged here and returned as null, and each caller turns it into a
        // ParameterInvalidException.
        if (nameAttr == null) {
            Log.e("BraroVioUtil", new StringBuilder("parser incorrectly, the name attr doesn't exist in this tag ").append(xmlResourceParser.getName()).toString());
        }
        return nameAttr;
    }
}
