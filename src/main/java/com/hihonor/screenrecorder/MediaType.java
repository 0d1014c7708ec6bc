/*
 * Two media track kinds, video and audio.
 */
package com.hihonor.screenrecorder;

/**
 * The two track kinds, video and audio.
 */
enum MediaType {
    VIDEO,
    AUDIO
}
