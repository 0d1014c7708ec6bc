/*
 * Adds nothing to GestureHandler, so it too registers no event.
 */
package handler;

import gesture.GestureHandler;

/**
 * Gesture handler type that the phone image view hands to its base view.
 */
public class ImageGestureHandler extends GestureHandler {
    public ImageGestureHandler() {
    }
}
