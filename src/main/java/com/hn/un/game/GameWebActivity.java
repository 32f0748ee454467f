/*
 * Puts the bundled page in a WebView and gives its scripts one bridge object. Scene changes from
 * the page reach onHandleInGame, and any public static method of the running activity class can be
 * called by name with JSON arguments. Results go back to the page as callStaticMethod's return
 * text, or, for reward videos, as script that onRewarded runs on the UI thread. mWebView is the
 * state both directions share, so onCreate must run before onRewarded.
 */
package com.hn.un.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Hosts the web build of the game in a WebView. The page reaches the activity through the
 * GameNative bridge, and reward results go back to the page through onRewarded.
 */
public class GameWebActivity extends Activity {
    private static final String TAG = GameWebActivity.class.getSimpleName();
    /**
     * Protected so that subclasses and tests can reach it; it stays null until onCreate assigns
     * it.
     */
    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        // Scripts must be enabled and the bridge registered before loadUrl, because an object
        // added with addJavascriptInterface reaches the page only on the next load.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new GameBridge(), "GameNative");
        setContentView(mWebView);
        mWebView.loadUrl("file:///android_asset/index.html");
    }

    /**
     * 游戏场景回调
     *
     * @param flag  场景标识
     * @param state 是否显示
     */
    public void onHandleInGame(String flag, boolean state) {
        // Only logs here. The bridge calls it through GameWebActivity.this, so a subclass override
        // is what actually runs.
        Log.i(TAG, "onHandleInGame flag=" + flag + " state=" + state);
    }

    /**
     * Hands a reward video's result to the page's onRewarded function.
     */
    public void onRewarded(final boolean isReward) {
        Log.i(TAG, "onRewarded " + isReward);
        // Bridge methods run on a WebView background thread, but evaluateJavascript must run on
        // the UI thread, so the call is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The boolean concatenates as true or false, so the page receives onRewarded(true)
                // or onRewarded(false); the null callback drops the script's return value.
                mWebView.evaluateJavascript("onRewarded(" + isReward + ")", null);
            }
        });
    }

    /**
     * The object the page calls as GameNative.
     */
    class GameBridge {
        @JavascriptInterface
        public void onHandleInGame(String flag, boolean state) {
            GameWebActivity.this.onHandleInGame(flag, state);
        }

        /**
         * Calls the public static method of the running activity's class with this name and as
         * many arguments as the JSON array holds. Returns its result as text, null for void.
         */
        @JavascriptInterface
        public String callStaticMethod(String methodName, String argsJson) {
            try {
                // A null or empty argsJson means no arguments. Malformed JSON throws, and the
                // catch below logs it and returns null.
                JSONArray args = new JSONArray(argsJson == null || argsJson.isEmpty() ? "[]" : argsJson);
                // getDeclaredMethods lists only the methods the runtime class declares itself, so
                // statics inherited from GameWebActivity are never found.
                for (Method method : GameWebActivity.this.getClass().getDeclaredMethods()) {
                    int modifiers = method.getModifiers();
                    Class<?>[] types = method.getParameterTypes();
                    // The first method that is public, static, has this name and takes exactly
                    // args.length() parameters wins. Among overloads of the same size, the order
                    // of getDeclaredMethods, and so the pick, is not fixed.
                    if (!method.getName().equals(methodName) || !Modifier.isStatic(modifiers)
                            || !Modifier.isPublic(modifiers) || types.length != args.length()) {
                        continue;
                    }
                    Object[] values = new Object[types.length];
                    // Each value is converted by its parameter type, and anything other than
                    // boolean or int is read as a string. For example, ["level", 7] against
                    // (String, int) gives {"level", 7}.
                    for (int i = 0; i < types.length; i++) {
                        if (types[i] == boolean.class) {
                            values[i] = args.getBoolean(i);
                        } else if (types[i] == int.class) {
                            values[i] = args.getInt(i);
                        } else {
                            values[i] = args.getString(i);
                        }
                    }
                    // The receiver is null because the method is static; an exception thrown
                    // inside it arrives wrapped and ends in the catch.
                    Object result = method.invoke(null, values);
                    // A Boolean becomes "true" or "false"; a void method makes invoke return null,
                    // so null comes back here.
                    return result == null ? null : String.valueOf(result);
                }
                Log.i(TAG, "no public static method " + methodName + " with " + args.length() + " arguments");
            } catch (Exception e) {
                Log.e(TAG, "callStaticMethod " + methodName + " failed", e);
            }
            return null;
        }
    }
}
