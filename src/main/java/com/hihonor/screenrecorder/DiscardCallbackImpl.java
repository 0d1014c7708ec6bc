/*
 * Pairs a type code with the discard dialog's session object.
 */
package com.hihonor.screenrecorder;

import service.DiscardCallback;

/**
 * Carries the discard dialog's session (the cancel state) to its buttons.
 */
final class DiscardCallbackImpl implements DiscardCallback {
    final int type;
    final Object session;

    DiscardCallbackImpl(int type, Object session) {
        this.type = type;
        this.session = session;
    }
}
