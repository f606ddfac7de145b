package com.daldevik.player;

/**
 * How a video's play URL is had: Simple plays the URL the video carries, Online asks the backend
 * for it, Friends asks with ad awareness, AD plays an ad's URL as given.
 */
public enum PlayModeEnum {
    Simple, Online, Friends, AD
}
