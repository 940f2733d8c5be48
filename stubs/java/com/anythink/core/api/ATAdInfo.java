package com.anythink.core.api;

/**
 * Stand-in for TopOn's ATAdInfo (the SDK is not served).
 */
public class ATAdInfo {
}
