/*
 * A callback for one input step, with the key code that caused it.
 */
package input;

/**
 * Told of one step of a wheel or rotary input: step is +1 or -1.
 */
public interface ProgressStepListener {
    void onProgressUpdate(int step, int keyCode);
}
