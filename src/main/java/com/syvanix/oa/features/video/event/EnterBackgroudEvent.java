package com.syvanix.oa.features.video.event;

/**
 * Posted when the app goes to the background, so a running meeting can warn that audio and video
 * may become unstable.
 */
public class EnterBackgroudEvent {
}
