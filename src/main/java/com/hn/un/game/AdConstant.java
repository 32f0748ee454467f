package com.hn.un.game;

/**
 * Ad slot IDs passed to the HN ad SDK by the splash screen and GameMainActivity.
 */
public class AdConstant {
    public static final String SPLASH_ID = "1000003652";
    public static final String BANNER_ID = "1000003651";
    public static final String INTERSTITIAL_ID = "1000003655"; // 插屏广告
    public static final String INTERSTITIAL_ID4 = ""; // 插屏广告
    public static final String INTERSTITIAL_ID3 = "1000003656"; // 插屏广告
    public static final String INTERSTITIAL_ID2 = "1000003657"; // 插屏广告
    public static final String REWARDVIDEO_ID = "1000003654";
    public static final String REWARDVIDEO_ID2 = "1000003659";
    public static final String FULLVIDEO_ID = "1000003649";
    public static final String FEED_ID = "1000003650";
    public static final String FEED_ID2 = "1000003658";
    public static final String FEED_ID3 = "";
}
