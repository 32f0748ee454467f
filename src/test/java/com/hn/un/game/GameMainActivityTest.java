package com.hn.un.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.hn.union.hnu.pub.HNCUnionSDK;
import com.hn.union.hnu.spg.model.EPSubscriptionInfo;
import com.hn.union.hnu.spg.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tests GameMainActivity under Robolectric by calling the bridge directly and reading the effects
 * back from ShadowLog. Each ad slot logs under HNAd, the union SDK under HNCUnionSDK and each rate
 * roll under Ut. Remote config comes from a temp JSON file whose path is put in the hn.customData
 * property before start. Ad timers run on the main looper, so tests move its clock with idle,
 * while video cooldowns need a real sleep. tearDown resets the property and the SDK's static
 * answers, which would otherwise carry over into the next test.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {
    /**
     * Takes the first run of digits only when a comma follows it directly: "rate 50, hit" gives
     * 50, while a message whose first number has no comma after it is skipped.
     */
    private static final Pattern RATE = Pattern.compile("\\D*(\\d+),.*");

    private ActivityController<GameMainActivity> controller;
    private GameMainActivity game;
    private GameWebActivity.GameBridge page;

    @After
    public void tearDown() {
        // Clearing it makes the next plain start() see no config again.
        System.clearProperty("hn.customData");
        // These SDK answers are static, so each test starts with no user, unpaid orders and no
        // subscriptions.
        HNCUnionSDK.setSignedInUser(null);
        HNCUnionSDK.setPayAnswersPaid(false);
        HNCUnionSDK.setSubscriptions(new ArrayList<EPSubscriptionInfo>());
    }

    // ---- game flows ----

    @Test
    public void mainScreenShowsGamePageAndPreloadsAds() {
        start();
        assertEquals("file:///android_asset/index.html", shadowOf(game.mWebView).getLastLoadedUrl());
        assertTrue(game.mWebView.getSettings().getJavaScriptEnabled());
        assertNotNull(page);
        assertTrue(logged("HNCUnionSDK", "onMainActivityCreate GameMainActivity"));
        // With no property set, the activity asks for config from a null path and logs the
        // failure, yet it still creates its ads and logs in.
        assertTrue(logged("HNCUnionSDK", "requestCustomData from null"));
        assertTrue(logged("GameMainActivity", "custom data failed: hn.customData is not set"));
        // Eleven slots are created, but only the seven listed load at start. The bare
        // "INTERSTITIAL " entry is a load with an empty id, which HNAd reports as a failed load.
        assertEquals(11, count("HNAd", " created"));
        for (String id : new String[]{"INTERSTITIAL 1000003655", "INTERSTITIAL 1000003657",
                "INTERSTITIAL 1000003656", "INTERSTITIAL ", "REWARDVIDEO 1000003654",
                "REWARDVIDEO 1000003659", "FULLVIDEO 1000003649"}) {
            assertTrue(id, logged("HNAd", id + " loadAd"));
        }
        assertEquals(7, count("HNAd", " loadAd"));
        assertTrue(logged("GameMainActivity", "login onFailure errMsg=not signed in"));
    }

    @Test
    public void remoteConfigSetsRates() {
        // A later non-numeric AD_1 value leaves 50 in place, and AD_2 switched off makes BuffUI
        // roll nothing. AD_3's last entry has no eventValue, so NewHeroUI rolls the default 10.
        // MainScene rolls 100, the only 100 in this config.
        start(events(on("AD_8", "100"), on("AD_1", "50"), on("AD_1", "x"), off("AD_2"),
                on("AD_3", "70"), event("AD_3", "{\"eventSwitch\":true}")));
        page.onHandleInGame("Canvas<MainScene>", true);
        page.onHandleInGame("TryonHero<TryonHero>", true);
        page.onHandleInGame("BuffUI<BuffUI>", true);
        page.onHandleInGame("NewHeroUI<NewHeroUI>", true);
        assertEquals(Arrays.asList(100, 50, 10), rolls());
    }

    @Test
    public void gameBridgeReachesSceneCallbackStaticMethodsAndPage() {
        start();
        // The banner appears 3 s after GameScene opens: nothing has loaded at 2 s, and it is
        // visible at 3 s. Closing the scene hides it at once.
        page.onHandleInGame("Canvas<GameScene>", true);
        assertTrue(logged("GameWebActivity", "onHandleInGame flag=Canvas<GameScene> state=true"));
        idle(2);
        assertFalse(logged("HNAd", "BANNER 1000003651 loadAd"));
        idle(1);
        assertTrue(logged("HNAd", "BANNER 1000003651 visible"));
        page.onHandleInGame("Canvas<GameScene>", false);
        assertTrue(logged("HNAd", "BANNER 1000003651 hidden"));

        // onEventValue is void, so null comes back.
        assertNull(page.callStaticMethod("onEventValue", "[\"level\", 7]"));
        assertTrue(logged("HNCUnionSDK", "onEventValue level {} value=7"));
        // An order id has 22 characters.
        assertEquals(22, page.callStaticMethod("getOrderIdByTime", "[]").length());
        assertNull(page.callStaticMethod("noSuchMethod", "[]"));

        game.onRewarded(true);
        // Called on the main thread, runOnUiThread runs the script at once, so no idle is needed.
        assertEquals("onRewarded(true)", shadowOf(game.mWebView).getLastEvaluatedJavascript());
    }

    @Test
    public void sceneFlagsShowTheirAds() throws Exception {
        start(events(on("AD_8", "100"), on("AD_0", "100"), on("AD_1", "11"), on("AD_2", "22"),
                on("AD_3", "33"), on("AD_4", "44")));
        page.onHandleInGame("Canvas<MainScene>", true);
        // idle(0) runs the posted ad callbacks; with this config, MainScene shows feed 1000003658
        // and interstitial 1000003656.
        idle(0);
        assertTrue(logged("HNAd", "FEED 1000003658 visible"));
        assertTrue(logged("HNAd", "INTERSTITIAL 1000003656 shown"));
        // Five seconds let HNAd close the interstitial before the next flag.
        idle(5);
        page.onHandleInGame("GameMatching", true);
        idle(0);
        assertTrue(logged("HNAd", "FEED 1000003650 visible"));
        assertTrue(logged("HNAd", "FEED 1000003658 hidden"));
        page.onHandleInGame("GameMatching", false);
        // Leaving GameMatching hides its feed between 1 s and 2 s later, not at once.
        idle(1);
        assertFalse(logged("HNAd", "FEED 1000003650 hidden"));
        idle(1);
        assertTrue(logged("HNAd", "FEED 1000003650 hidden"));

        // Each of these flags shows interstitial 1000003655 at once, and idle(5) closes it before
        // the next flag.
        for (String flag : new String[]{"HeroReviveUI<HeroReviveUI>", "SettingUI<Settings>", "onSuspend"}) {
            int before = count("HNAd", "INTERSTITIAL 1000003655 shown");
            page.onHandleInGame(flag, true);
            assertEquals(flag, before + 1, count("HNAd", "INTERSTITIAL 1000003655 shown"));
            idle(5);
        }
        // GameOver shows its full video only once the wall-clock cooldown from start has passed.
        waitOutCooldown();
        page.onHandleInGame("GameOver<GameOver>", true);
        assertTrue(logged("HNAd", "FULLVIDEO 1000003649 shown"));
        idle(5);

        int logs = ShadowLog.getLogs().size();
        page.onHandleInGame("Unknown<Unknown>", true);
        // An unknown flag adds exactly one log line, the bridge's own onHandleInGame entry, so
        // nothing else reacts to it.
        assertEquals(logs + 1, ShadowLog.getLogs().size());

        // The reset lets rolls() see only the panels. Each open-and-close pair adds one roll: the
        // first two panels roll AD_1, the next three AD_2, the next three AD_3 and the last two
        // AD_4.
        ShadowLog.reset();
        String[] panels = {"TryonHero<TryonHero>", "GameOverExperienceUI<GameOverExperienceUI>",
                "VideoGoldUI<VideoGoldUI>", "BuffUI<BuffUI>", "BuffUpgradeUI<BuffUpgradeUI>",
                "NewHeroUI<NewHeroUI>", "BuffVideoUI<BuffVideoUI>", "AchievementUI<AchievementUI>",
                "NewActivityUI<NewActivityUI>", "ShopUI<ShopUI>"};
        for (String flag : panels) {
            page.onHandleInGame(flag, true);
            page.onHandleInGame(flag, false);
        }
        assertEquals(Arrays.asList(11, 11, 22, 22, 22, 33, 33, 33, 44, 44), rolls());
    }

    @Test
    public void idleInterstitialRepeatsWithoutStackingUntilGameOverOrDestroy() {
        // Opening GameScene again at 3 s adds no second timer. There is no roll 12 s after that
        // call, one roll at 13 s, then another 10 s later.
        start(events(on("AD_6", "100"), on("AD_7", "10"), off("AD_0")));
        page.onHandleInGame("Canvas<GameScene>", true);
        idle(3);
        page.onHandleInGame("Canvas<GameScene>", true);
        idle(12);
        assertEquals(0, rolls().size());
        idle(1);
        assertEquals(Arrays.asList(100), rolls());
        assertTrue(logged("HNAd", "INTERSTITIAL 1000003656 shown"));
        idle(10);
        assertEquals(Arrays.asList(100, 100), rolls());
        // GameOver stops the repeat, and destroying the activity stops a timer started after that.
        page.onHandleInGame("GameOver<GameOver>", true);
        idle(60);
        assertEquals(Arrays.asList(100, 100), rolls());
        page.onHandleInGame("Canvas<GameScene>", true);
        idle(3);
        controller.pause().stop().destroy();
        idle(60);
        assertEquals(Arrays.asList(100, 100), rolls());
    }

    @Test
    public void rewardVideoReportsRewardAndHandlesCooldownAndNotReady() throws Exception {
        // The first show after the cooldown returns true. An immediate second call falls inside
        // the cooldown and returns false without touching the page.
        start();
        waitOutCooldown();
        assertEquals("true", page.callStaticMethod("showRewardVideoAd", "[]"));
        assertEquals("false", page.callStaticMethod("showRewardVideoAd", "[]"));
        assertNull(shadowOf(game.mWebView).getLastEvaluatedJavascript());

        // After the cooldown the first video is still up in looper time, so the slot is not ready.
        // The page gets onRewarded(false), a toast appears and a second load starts.
        waitOutCooldown();
        assertEquals("false", page.callStaticMethod("showRewardVideoAd", "[]"));
        assertEquals("onRewarded(false)", shadowOf(game.mWebView).getLastEvaluatedJavascript());
        idle(0);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(2, count("HNAd", "REWARDVIDEO 1000003654 loadAd"));

        // When HNAd closes the first video 5 s later, it grants the reward, the page gets
        // onRewarded(true) and the slot loads a third time.
        idle(5);
        assertEquals("onRewarded(true)", shadowOf(game.mWebView).getLastEvaluatedJavascript());
        assertEquals(3, count("HNAd", "REWARDVIDEO 1000003654 loadAd"));
        // This is the other reward slot's second load, after the one at start.
        page.callStaticMethod("loadRewardVideoAd2", "[]");
        assertEquals(2, count("HNAd", "REWARDVIDEO 1000003659 loadAd"));
    }

    @Test
    public void interstitialsAndFullVideoOnCall() throws Exception {
        start();
        // Interstitial 1000003656 is not shown while 1000003655 is still up. After the 5 s close,
        // 1000003655 reloads.
        page.callStaticMethod("showInterstitialAd", "[]");
        assertTrue(logged("HNAd", "INTERSTITIAL 1000003655 shown"));
        idle(0);
        page.callStaticMethod("showInterstitialAd3", "[]");
        assertFalse(logged("HNAd", "INTERSTITIAL 1000003656 shown"));
        idle(5);
        assertEquals(2, count("HNAd", "INTERSTITIAL 1000003655 loadAd"));

        // Two failures are expected by now: HNAd fails any load with an empty slot id, and showAd
        // on a slot that is not ready only starts a load.
        page.callStaticMethod("showInterstitialAd4", "[]");
        idle(0);
        assertEquals(2, count("GameMainActivity", "interstitial4 onAdFailed"));

        page.callStaticMethod("showInterstitialAd2", "[]");
        idle(5);
        // A second call right after the first ad closed shows nothing more.
        page.callStaticMethod("showInterstitialAd2", "[]");
        assertEquals(1, count("HNAd", "INTERSTITIAL 1000003657 shown"));

        waitOutCooldown();
        // Back-to-back calls show the full video once. Its close after 5 s triggers a reload, and
        // loadFullVideoAd adds one more load.
        page.callStaticMethod("showFullVideoAd", "[]");
        page.callStaticMethod("showFullVideoAd", "[]");
        assertEquals(1, count("HNAd", "FULLVIDEO 1000003649 shown"));
        idle(5);
        assertEquals(2, count("HNAd", "FULLVIDEO 1000003649 loadAd"));
        page.callStaticMethod("loadFullVideoAd", "[]");
        assertEquals(3, count("HNAd", "FULLVIDEO 1000003649 loadAd"));
    }

    @Test
    public void bannerAndFeedsShowWhenReadyAndKeepHideAskedWhileLoading() {
        start();
        // A hide asked for before the banner finished loading wins, so after idle(0) it is hidden
        // and never visible. Once it is loaded, a show takes effect at once.
        page.callStaticMethod("setBannerShow", "[true]");
        page.callStaticMethod("setBannerShow", "[false]");
        idle(0);
        assertFalse(logged("HNAd", "BANNER 1000003651 visible"));
        assertTrue(logged("HNAd", "BANNER 1000003651 hidden"));
        page.callStaticMethod("setBannerShow", "[true]");
        assertTrue(logged("HNAd", "BANNER 1000003651 visible"));

        page.callStaticMethod("setFeedShow2", "[true]");
        idle(0);
        assertTrue(logged("HNAd", "FEED 1000003658 visible"));
        // After loading, feed 1000003650 stays hidden.
        page.callStaticMethod("loadFeedAd", "[]");
        idle(0);
        assertTrue(logged("HNAd", "FEED 1000003650 hidden"));
        page.callStaticMethod("setFeedShow3", "[true]");
        idle(0);
        // The feed behind setFeedShow3 logs exactly one failure.
        assertEquals(1, count("GameMainActivity", "feed3 onAdFailed"));
        page.callStaticMethod("loadBanner", "[]");
        // With the banner ready, loadBanner shows it once.
        assertEquals(1, count("HNAd", "BANNER 1000003651 shown"));
    }

    @Test
    public void backKeyAsksToQuitAndCancelKeepsGameRunning() {
        // With AD_9 and AD_10 off, the back key goes straight to the quit prompt. The negative
        // button cancels it, the SDK logs the cancel and no ad shows.
        start(events(off("AD_9"), off("AD_10")));
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(logged("HNCUnionSDK", "quit cancelled"));
        assertFalse(game.isFinishing());
        assertEquals(0, count("HNAd", " shown"));
    }

    @Test
    public void backKeyWithVideoRateShowsVideoBeforeQuitPrompt() throws Exception {
        // With both at 100, the back key first shows reward slot 1000003659 and holds the prompt
        // back. When that ad closes 5 s later, the full video shows and the prompt appears.
        start(events(on("AD_9", "100"), on("AD_10", "100")));
        waitOutCooldown();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(logged("HNAd", "REWARDVIDEO 1000003659 shown"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(5);
        assertTrue(logged("HNAd", "FULLVIDEO 1000003649 shown"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void payAndMissingOrdersLogTheAnswer() {
        start();
        // By default the SDK answers pay as unpaid, and the request carries payCode test1.
        page.callStaticMethod("pay", "[]");
        idle(0);
        assertTrue(logged("GameMainActivity", "pay onFailure errMsg=unpaid"));
        assertEquals(1, count("HNCUnionSDK", "payCode=test1"));
        HNCUnionSDK.setPayAnswersPaid(true);
        page.callStaticMethod("pay", "[]");
        idle(0);
        // Only one success line is expected, since the earlier answer was a failure.
        assertEquals(1, count("GameMainActivity", "pay onSuccess PaymentResultInfo{PayInfo{cpOrderId="));
        page.callStaticMethod("checkMissingOrders", "[]");
        idle(0);
        assertTrue(logged("GameMainActivity", "checkMissingOrders onFailure errMsg=no missing order"));
    }

    @Test
    public void orderIdIsTodayAndNewEachCall() {
        // Two calls in a row must differ, and the first 8 digits must be today's yyyyMMdd.
        String first = GameMainActivity.getOrderIdByTime();
        String second = GameMainActivity.getOrderIdByTime();
        assertTrue(first, first.matches("\\d{22}"));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), first.substring(0, 8));
        assertNotEquals(first, second);
    }

    @Test
    public void loginLogsUserInfo() {
        // The user must be set before start, because login runs during creation.
        HNCUnionSDK.setSignedInUser(new UserInfo("u1", "Ann"));
        start();
        assertTrue(logged("GameMainActivity", "login onSuccess "));
        assertTrue(logged("GameMainActivity", "UserInfo{userId=u1, userName=Ann}"));
    }

    @Test
    public void subscriptionQueriesReadEachEntry() {
        // A one-element array lets the anonymous subclass update a count it captures as final.
        final int[] reads = new int[1];
        EPSubscriptionInfo entry = new EPSubscriptionInfo("vip", true, 1L, 2L) {
            @Override
            public long getExpirationDate() {
                reads[0]++;
                return super.getExpirationDate();
            }
        };
        // Two entries and two queries give 4 reads, so each query reads every entry's expiration
        // date once.
        HNCUnionSDK.setSubscriptions(Arrays.asList(entry, entry));
        start();
        page.callStaticMethod("querySubscriptionStatus", "[]");
        page.callStaticMethod("querySubscriptionRecords", "[]");
        idle(0);
        assertEquals(4, reads[0]);
    }

    @Test
    public void analyticsAndSpecialAreaReachSdk() {
        start();
        page.callStaticMethod("onEvent", "[\"e1\"]");
        // The SDK log shows this call sending the name with the map {ss=1}.
        page.callStaticMethod("onEventObject", "[\"e2\"]");
        page.callStaticMethod("reportUserGameInfoData", "[]");
        page.callStaticMethod("jumpSpecialArea", "[]");
        assertTrue(logged("HNCUnionSDK", "onEvent e1"));
        assertTrue(logged("HNCUnionSDK", "onEventObject e2 {ss=1}"));
        assertTrue(logged("HNCUnionSDK", "jumpSpecialArea"));
        // The report's log line is checked for each field name followed by "=".
        String report = ShadowLog.getLogsForTag("HNCUnionSDK").stream()
                .filter(item -> item.msg.startsWith("reportUserGameInfoData")).findFirst().get().msg;
        for (String key : new String[]{"roleId", "roleName", "roleLevel", "areaId", "areaName",
                "chapter", "combatValue", "pointValue"}) {
            assertTrue(key, report.contains(key + "="));
        }
    }

    @Test
    public void lifecycleGoesToSdkAndEveryAd() {
        start();
        // Walks the controller through every lifecycle step it offers, then a landscape
        // configuration change.
        controller.pause().stop().restart().start().resume()
                .newIntent(new Intent()).saveInstanceState(new Bundle());
        Configuration config = new Configuration(game.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        // These two are called directly, as the controller has no step for them.
        game.onActivityResult(1, 2, null);
        game.onRequestPermissionsResult(3, new String[0], new int[0]);
        controller.pause().stop().destroy();
        for (String hook : new String[]{"onStart", "onRestart", "onResume", "onPause", "onStop",
                "onDestroy", "onNewIntent", "onConfigurationChanged"}) {
            assertTrue(hook, count("HNCUnionSDK", hook) > 0);
        }
        // Each HNAd hook count must be a multiple of 11, so each of the 11 slots got every call.
        // onSaveInstanceState is checked only for the ads.
        for (String hook : new String[]{"onStart", "onRestart", "onResume", "onPause", "onStop",
                "onDestroy", "onNewIntent", "onSaveInstanceState", "onConfigurationChanged"}) {
            assertEquals(hook, 0, count("HNAd", hook) % 11);
            assertTrue(hook, count("HNAd", hook) > 0);
        }
        assertTrue(logged("HNCUnionSDK", "onActivityResult requestCode=1 resultCode=2"));
        assertTrue(logged("HNCUnionSDK", "onRequestPermissionsResult requestCode=3"));
    }

    @Test
    public void metaDataFromApplication() {
        start();
        // The meta-data is set after start, so getMetaDataFromApplication must read it at call
        // time.
        Bundle metaData = new Bundle();
        metaData.putString("text", "abc");
        metaData.putString("empty", "");
        metaData.putInt("number", 123);
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData = metaData;
        assertEquals("abc", GameMainActivity.getMetaDataFromApplication(game, "text", "d"));
        // An empty string falls back to the default, an int comes back as text and a missing key
        // gives the default. A null context or an empty key gives "" instead.
        assertEquals("d", GameMainActivity.getMetaDataFromApplication(game, "empty", "d"));
        assertEquals("123", GameMainActivity.getMetaDataFromApplication(game, "number", "d"));
        assertEquals("d", GameMainActivity.getMetaDataFromApplication(game, "missing", "d"));
        assertEquals("", GameMainActivity.getMetaDataFromApplication(null, "text", "d"));
        assertEquals("", GameMainActivity.getMetaDataFromApplication(game, "", "d"));
    }

    // ---- rules behind the flows ----

    @Test
    public void randomSuccessRateHitsOnlyInsideOneToHundred() {
        // 200 rounds because the roll is random: 0, negatives and values above 100 must never hit,
        // and 100 must always hit.
        for (int i = 0; i < 200; i++) {
            assertFalse(GameMainActivity.randomSuccessRate(0));
            assertFalse(GameMainActivity.randomSuccessRate(-5));
            assertFalse(GameMainActivity.randomSuccessRate(101));
            assertTrue(GameMainActivity.randomSuccessRate(100));
        }
    }

    @Test
    public void switchedOffCooldownKeepsItsValue() {
        // With AD_5 switched off its cooldown keeps the default, which still blocks a second
        // ShopUI interstitial 5 s after the first.
        start(events(on("AD_4", "100"), off("AD_5")));
        page.onHandleInGame("ShopUI<ShopUI>", true);
        idle(5);
        page.onHandleInGame("ShopUI<ShopUI>", true);
        assertEquals(1, count("HNAd", "INTERSTITIAL 1000003657 shown"));
    }

    @Test
    public void configWithoutCustomEventsKeepsDefaults() {
        // A config without customEvents keeps every rate at 10.
        start("{\"other\":[]}");
        page.onHandleInGame("Canvas<MainScene>", true);
        page.onHandleInGame("TryonHero<TryonHero>", true);
        assertEquals(Arrays.asList(10, 10), rolls());
    }

    @Test
    public void turntableRollsActivityRateOnlyWithActivityPanelClosed() {
        // With NewActivityUI open, the last TurnTableUI opening adds only a roll of 10.
        start(events(on("AD_4", "40"), on("AD_1", "10")));
        page.onHandleInGame("TurnTableUI<TurnTableUI>", true);
        page.onHandleInGame("TurnTableUI<TurnTableUI>", false);
        page.onHandleInGame("NewActivityUI<NewActivityUI>", true);
        page.onHandleInGame("TurnTableUI<TurnTableUI>", true);
        assertEquals(Arrays.asList(40, 10, 40, 10), rolls());
    }

    // ---- helpers ----

    private void start() {
        // With no config the property stays cleared, so the activity logs that it is not set.
        start(null);
    }

    /** Starts GameMainActivity with this remote config text, or none. */
    private void start(String config) {
        // The activity reads the file path from hn.customData; a failed write fails the test.
        if (config != null) {
            try {
                File file = File.createTempFile("customData", ".json");
                file.deleteOnExit();
                Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
                System.setProperty("hn.customData", file.getPath());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        // setup runs create, start and resume, and idle(0) then runs the callbacks they posted
        // before the bridge is fetched.
        controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        game = controller.get();
        idle(0);
        // The cast holds because the object registered as GameNative is a GameBridge.
        page = (GameWebActivity.GameBridge) shadowOf(game.mWebView).getJavascriptInterface("GameNative");
    }

    private static String events(String... events) {
        // For example, events(on("AD_1", "50")) gives
        // {"customEvents":[{"eventId":"AD_1","eventSwitch":true,"eventValue":"50"}]}.
        return "{\"customEvents\":[" + String.join(",", events) + "]}";
    }

    private static String on(String id, String value) {
        return event(id, "{\"eventSwitch\":true,\"eventValue\":\"" + value + "\"}");
    }

    private static String off(String id) {
        return event(id, "{\"eventSwitch\":false}");
    }

    private static String event(String id, String body) {
        // substring(1) drops the body's opening brace so that eventId becomes the first key, which
        // means body must start with "{".
        return "{\"eventId\":\"" + id + "\"," + body.substring(1);
    }

    private static void idle(int seconds) {
        // Moves the looper clock and runs every task due by then; idle(0) runs only what is due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The 3 s cooldowns of the videos read the wall clock and outlive a test. */
    private static void waitOutCooldown() throws InterruptedException {
        // 100 ms more than the 3 s, as a margin.
        Thread.sleep(3100);
    }

    /** The rates that randomSuccessRate was asked to roll, in order. */
    private static List<Integer> rolls() {
        List<Integer> rates = new ArrayList<>();
        // Ut writes the rolls under its own tag, and lines that don't fit RATE are skipped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ut")) {
            Matcher matcher = RATE.matcher(item.msg);
            if (matcher.matches()) {
                rates.add(Integer.parseInt(matcher.group(1)));
            }
        }
        return rates;
    }

    private static boolean logged(String tag, String msg) {
        // Whole-message equality, unlike count.
        return GameSplashActivityTest.logged(tag, msg);
    }

    private static int count(String tag, String part) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A substring match, so count("HNAd", " shown") counts every ad shown.
            if (item.msg.contains(part)) {
                n++;
            }
        }
        return n;
    }
}
