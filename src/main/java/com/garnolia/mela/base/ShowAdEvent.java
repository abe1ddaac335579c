package com.garnolia.mela.base;

/**
 * EventBus event asking the main screen to show the loaded rewarded ad; it carries nothing.
 */
public class ShowAdEvent {
}
