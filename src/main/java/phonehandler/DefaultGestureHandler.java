package phonehandler;

import handler.GeneralRunnable;

/**
 * Phone gesture handler: registers the Ctrl + wheel zoom event.
 */
public class DefaultGestureHandler extends GeneralRunnable {
    private static final String CTRL_SCROLL_EVENT = "ctrl_scroll_zoom";

    public DefaultGestureHandler() {
    }

    @Override
    public Object getRegisteredEvent() {
        return CTRL_SCROLL_EVENT;
    }
}
