package com.anythink.core.api;

/**
 * Stand-in for TopOn's ATNetworkConfirmInfo (the SDK is not served).
 */
public class ATNetworkConfirmInfo {
}
