/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): who answered a request, always
 * the stand-in's own adapter.
 */
package com.google.android.gms.ads;

public class ResponseInfo {
    public static final String STAND_IN_ADAPTER = "com.google.android.gms.ads.StandInAdapter";

    public String getMediationAdapterClassName() {
        return STAND_IN_ADAPTER;
    }

    @Override
    public String toString() {
        return "{ Mediation Adapter Class Name: " + STAND_IN_ADAPTER + " }";
    }
}
