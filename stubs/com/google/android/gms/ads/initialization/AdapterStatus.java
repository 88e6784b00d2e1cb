/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): an adapter's state.
 */
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
    private final boolean ready;
    private final String description;

    public AdapterStatus(boolean ready, String description) {
        this.ready = ready;
        this.description = description;
    }

    @Override
    public String toString() {
        return (ready ? "READY" : "NOT_READY") + ": " + description;
    }
}
