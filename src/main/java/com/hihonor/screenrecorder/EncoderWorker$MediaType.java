package com.hihonor.screenrecorder;

/**
 * The two track kinds, video and audio.
 */
enum EncoderWorker$MediaType {
        VIDEO,
        AUDIO
    }
