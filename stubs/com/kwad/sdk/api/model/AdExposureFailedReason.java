// Stand-in for the ks ad SDK (com.kwad.sdk.api): plain, no real ads; see README.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {

    public int winEcpm;
}
