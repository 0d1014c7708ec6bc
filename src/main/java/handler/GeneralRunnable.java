package handler;

import gesture.GestureHandler;

/**
 * Gesture handler type that phone widgets hand to their base views.
 */
public class GeneralRunnable extends GestureHandler {
    public GeneralRunnable() {
    }
}
