/* Stand-in for the HN union SDK (not rebuilt here): lets the project's code build and run. */
package com.hn.union.hnu.pub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hn.union.ad.sdk.platform.IHNCustomListener;
import com.hn.union.hnu.spg.intface.IHNELoginResultListener;
import com.hn.union.hnu.spg.intface.IHNEPayResultListener;
import com.hn.union.hnu.spg.intface.IHNQuerySubsResultListener;
import com.hn.union.hnu.spg.intface.IHNQuitResultListener;
import com.hn.union.hnu.spg.intface.IMissingRewardResultListener;
import com.hn.union.hnu.spg.model.EPSubscriptionInfo;
import com.hn.union.hnu.spg.model.PayInfo;
import com.hn.union.hnu.spg.model.PaymentResultInfo;
import com.hn.union.hnu.spg.model.UserInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's entry points. Sign-in answers "not signed in" and pay answers unpaid unless a test's
 * own call sets otherwise (the set* methods); the remote config is the text of the file that the
 * system property hn.customData names. Callbacks are posted to the main looper.
 */
public class HNCUnionSDK {
    private static final String TAG = HNCUnionSDK.class.getSimpleName();

    private static UserInfo signedInUser;
    private static boolean payAnswersPaid;
    private static PaymentResultInfo missingOrder;
    private static List<EPSubscriptionInfo> subscriptions = new ArrayList<>();

    /** For tests only: the user that login answers with, null for none. */
    public static void setSignedInUser(UserInfo user) {
        signedInUser = user;
    }

    /** For tests only: whether pay answers paid. */
    public static void setPayAnswersPaid(boolean paid) {
        payAnswersPaid = paid;
    }

    /** For tests only: the order that checkMissingOrders returns, null for none. */
    public static void setMissingOrder(PaymentResultInfo order) {
        missingOrder = order;
    }

    /** For tests only: the subscriptions that both queries return. */
    public static void setSubscriptions(List<EPSubscriptionInfo> list) {
        subscriptions = list;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void onMainActivityCreate(Activity activity) {
        Log.i(TAG, "onMainActivityCreate " + activity.getClass().getSimpleName());
    }

    public static void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult requestCode=" + requestCode);
    }

    public static void requestCustomData(Activity activity, final IHNCustomListener listener) {
        final String path = System.getProperty("hn.customData");
        Log.i(TAG, "requestCustomData from " + path);
        post(new Runnable() {
            @Override
            public void run() {
                if (path == null || path.isEmpty()) {
                    listener.onFail("custom data failed: hn.customData is not set");
                    return;
                }
                String text;
                try {
                    text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
                } catch (Exception e) {
                    listener.onFail("custom data failed: cannot read " + path + ": " + e);
                    return;
                }
                listener.onSuccess(text);
            }
        });
    }

    public static void login(Activity activity, final IHNELoginResultListener listener) {
        Log.i(TAG, "login");
        final UserInfo user = signedInUser;
        post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    listener.onFailure("not signed in");
                } else {
                    listener.onSuccess(user);
                }
            }
        });
    }

    public static void pay(Activity activity, final PayInfo payInfo, final IHNEPayResultListener listener) {
        Log.i(TAG, "pay " + payInfo);
        final boolean paid = payAnswersPaid;
        post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onSuccess(new PaymentResultInfo(payInfo));
                } else {
                    listener.onFailure("unpaid");
                }
            }
        });
    }

    public static void checkMissingOrders(Activity activity, final IMissingRewardResultListener listener) {
        Log.i(TAG, "checkMissingOrders");
        final PaymentResultInfo order = missingOrder;
        post(new Runnable() {
            @Override
            public void run() {
                if (order == null) {
                    listener.onFailure("no missing order");
                } else {
                    listener.onSuccess(order);
                }
            }
        });
    }

    public static void querySubscriptionStatus(Activity activity, IHNQuerySubsResultListener listener) {
        Log.i(TAG, "querySubscriptionStatus");
        answerSubscriptions(listener);
    }

    public static void querySubscriptionRecords(Activity activity, IHNQuerySubsResultListener listener) {
        Log.i(TAG, "querySubscriptionRecords");
        answerSubscriptions(listener);
    }

    private static void answerSubscriptions(final IHNQuerySubsResultListener listener) {
        final List<EPSubscriptionInfo> list = new ArrayList<>(subscriptions);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(list);
            }
        });
    }

    public static void jumpSpecialArea(Activity activity) {
        Log.i(TAG, "jumpSpecialArea");
    }

    public static void reportUserGameInfoData(Activity activity, Map<String, String> gameParams) {
        Log.i(TAG, "reportUserGameInfoData " + gameParams);
    }

    public static void onEvent(Activity activity, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEventObject(Activity activity, String eventId, Map<String, String> params) {
        Log.i(TAG, "onEventObject " + eventId + " " + params);
    }

    public static void onEventValue(Activity activity, String eventId, Map<String, String> params, int value) {
        Log.i(TAG, "onEventValue " + eventId + " " + params + " value=" + value);
    }

    /** The SDK's exit prompt. */
    public static void quit(Activity activity, final IHNQuitResultListener listener) {
        Log.i(TAG, "quit prompt shown");
        new AlertDialog.Builder(activity)
                .setMessage("Quit the game?")
                .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(TAG, "quit confirmed");
                        listener.onQuit();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(TAG, "quit cancelled");
                        listener.onCancel();
                    }
                })
                .show();
    }
}
