package com.anythink.splashad.api;

/**
 * Stand-in for TopOn's ATSplashAdExtraInfo (the SDK is not served).
 */
public class ATSplashAdExtraInfo {
}
