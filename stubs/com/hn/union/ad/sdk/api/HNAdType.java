/* Stand-in for the HN union SDK (not rebuilt here): lets the project's code build and run. */
package com.hn.union.ad.sdk.api;

public enum HNAdType {
    BANNER, INTERSTITIAL, REWARDVIDEO, FULLVIDEO, FEED
}
