package callback;

import listener.SeekBarListener;

/**
 * A seek bar change callback; one kind of SeekBarListener.
 */
public interface SeekBarChangeCallback extends SeekBarListener {
}
