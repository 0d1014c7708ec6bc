/*
 * Image gesture handler whose only addition is reporting one fixed string as its registered event;
 * it keeps no state.
 */
package phonehandler;

import handler.ImageGestureHandler;

/**
 * Phone gesture handler: registers the Ctrl + wheel zoom event.
 */
public class DefaultGestureHandler extends ImageGestureHandler {
    private static final String CTRL_SCROLL_EVENT = "ctrl_scroll_zoom";

    public DefaultGestureHandler() {
    }

    @Override
    public Object getRegisteredEvent() {
        return CTRL_SCROLL_EVENT;
    }
}
