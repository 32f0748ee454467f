package com.hn.un.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Checks GameSplashActivity's launch on the main looper clock. The notice view is hidden or shown
 * by package name, the splash ad appears at 3 s and GameMainActivity starts 5 s after that. The
 * class also holds the exact-match log helper that GameMainActivityTest uses.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSplashActivityTest {

    /** A splash run under a channel package name. */
    public static class ChannelSplash extends GameSplashActivity {
        @Override
        public String getPackageName() {
            // With this fixed package name instead of the app's own, the notice view becomes
            // visible.
            return "com.hn.un.game.huawei";
        }
    }

    @Test
    public void launchShowsNoticeLayoutThenSplashAdThenMainActivity() {
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        // Under the app's own package, the notice view is GONE.
        assertEquals(View.GONE, splash.findViewById(R.id.zzqr_tv).getVisibility());
        assertTrue(logged("HNSplashMgr", "splash entry " + GameMainActivity.class.getName()));

        // At 2.9 s the splash ad has not shown yet; the next 100 ms reach 3 s, and it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(logged("HNSplashMgr", "splash " + AdConstant.SPLASH_ID + " shown"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(logged("HNSplashMgr", "splash " + AdConstant.SPLASH_ID + " shown"));
        // Nothing is started while the ad is up.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Five more seconds close the ad, after which the splash starts GameMainActivity and
        // finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noticeIsShownForChannelPackage() {
        GameSplashActivity splash = Robolectric.buildActivity(ChannelSplash.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.zzqr_tv).getVisibility());
    }

    /**
     * Compares the whole message; it is package-private so that other tests in this package can
     * reuse it.
     */
    static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }
}
