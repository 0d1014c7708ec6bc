package service;

/**
 * Target of the discard dialog's buttons.
 */
public interface DiscardCallback {
}
