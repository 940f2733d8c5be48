package com.anythink.core.api;

/**
 * Stand-in for TopOn's AdError (the SDK is not served).
 */
public class AdError {

    private final String info;

    public AdError(String info) {
        this.info = info;
    }

    public String getFullErrorInfo() {
        return info;
    }
}
