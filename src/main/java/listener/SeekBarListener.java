package listener;

/**
 * A seek bar's change listener as the bar holds it.
 */
public interface SeekBarListener {
}
