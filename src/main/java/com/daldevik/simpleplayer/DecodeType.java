package com.daldevik.simpleplayer;

/**
 * The decoder a video is played with: the system decoder (Android's MediaPlayer) or a soft
 * decoder (ffmpeg or ijk). Names are also read from the decode popup's map by valueOf.
 */
public enum DecodeType {
    System, Soft
}
