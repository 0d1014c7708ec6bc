/*
 * isEnabled ignores the key and returns the default it is given; isEnabled("any", true) returns
 * true.
 */
package config;

/**
 * Feature switches of the app. No switch is configured, so each reads its default.
 */
public final class FeatureSwitch {
    private FeatureSwitch() {
    }

    public static boolean isEnabled(String key, boolean defaultValue) {
        return defaultValue;
    }
}
