/*
 * Drives the real splash-to-main handover under Robolectric, then replays a script against the
 * live bridge object. The main looper is advanced after every line, so posted callbacks and ad
 * timers fire between steps.
 */
package com.hn.un.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part, for the README's start command (mvn -B test -Dtest=GameLauncher; not part of
 * the normal test run). It starts GameSplashActivity as a tap on the icon would, lets the splash
 * hand over to GameMainActivity and prints the log. With -Dcalls=FILE it then runs FILE's lines:
 * GameNative.onHandleInGame(...) or GameNative.callStaticMethod(...) as the page would call them,
 * "back" for the back key, or "wait N" to sleep N seconds while moving the main looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
    /**
     * Group 1 is the bridge method name and group 2 the raw argument text. The whole trimmed line
     * must match, and a trailing semicolon is optional.
     */
    private static final Pattern CALL = Pattern.compile("GameNative\\.(\\w+)\\((.*)\\);?");
    private static final Pattern WAIT = Pattern.compile("wait (\\d+)");

    @Test
    public void launch() throws Exception {
        // Sends every Log call to standard output as the run goes on.
        ShadowLog.stream = System.out;
        Intent tap = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), GameSplashActivity.class.getName());
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class, tap).setup().get();
        // Eight seconds of looper time cover the splash's 3 s wait and its 5 s ad, after which it
        // has asked to start the main activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // Robolectric only records the started intent, so the main activity is built from that
        // intent by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        GameMainActivity main = Robolectric.buildActivity(GameMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String calls = System.getProperty("calls");
        if (calls == null) {
            return;
        }
        Object bridge = shadowOf(main.mWebView).getJavascriptInterface("GameNative");
        for (String line : Files.readAllLines(Paths.get(calls))) {
            line = line.trim();
            Matcher call = CALL.matcher(line);
            Matcher wait = WAIT.matcher(line);
            System.out.println("> " + line);
            if (line.equals("back")) {
                // Sends a down event and then an up event, as a real key press does.
                main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (wait.matches()) {
                long seconds = Long.parseLong(wait.group(1));
                // The real sleep moves the wall clock for cooldowns, then idleFor moves the looper
                // clock by the same amount. For example, "wait 3" sleeps 3000 ms and then runs
                // every task due within 3 s.
                Thread.sleep(seconds * 1000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            } else if (call.matches()) {
                // Values keep their JSON types. onHandleInGame("Canvas<GameScene>", true) passes a
                // String and a Boolean, which invoke unboxes; a number given for a String
                // parameter makes invoke throw and ends the run.
                JSONArray args = new JSONArray("[" + call.group(2) + "]");
                for (Method method : bridge.getClass().getDeclaredMethods()) {
                    // Every declared method with this name and argument count is invoked, not only
                    // the first.
                    if (method.getName().equals(call.group(1)) && method.getParameterCount() == args.length()) {
                        Object[] values = new Object[args.length()];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = args.get(i);
                        }
                        method.setAccessible(true);
                        // Prints null for void methods and for callStaticMethod's failures.
                        System.out.println("< " + method.invoke(bridge, values));
                    }
                }
            }
            // Runs whatever the line posted before the next line is read. Lines that match nothing
            // are echoed and only idle the looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
