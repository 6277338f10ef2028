/*
 * Runs each of the three WeChat result pages through three cases: a successful login, a successful
 * share and a cancelled login. deliver() builds the launch intent with the OpenSDK's own sender,
 * so each page gets the extras WeChat would send. It then starts the page and runs the main
 * looper. A local-broadcast receiver, registered before each test, appends the code of every
 * wx_login broadcast to codes, so an empty codes means no login broadcast was sent.
 */
package com.gongl.wsdfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collection;

/** The WeChat result page, as the WeChat app starts it: each of the three copies. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * The name pattern labels each run with its page class, so a failure shows which copy broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> pages() {
        return Arrays.asList(new Object[][]{
                {com.calmetor.bflyj.wxapi.WXEntryActivity.class},
                {com.mivoza.block.wxapi.WXEntryActivity.class},
                {com.velrara.yf.wxapi.WXEntryActivity.class}});
    }

    private final Class<? extends Activity> page;
    /**
     * Each test and parameter gets a new instance, so codes starts empty every time.
     */
    private final StringBuilder codes = new StringBuilder();

    public WXEntryActivityTest(Class<? extends Activity> page) {
        this.page = page;
    }

    @Before
    public void listen() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.append(intent.getStringExtra("code"));
            }
        }, new IntentFilter("wx_login"));
    }

    /** Starts the page with an intent made by the OpenSDK's own sender, as the WeChat app makes it. */
    static Activity deliver(Class<? extends Activity> page, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = page.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        // send only asks the system to start the page, so the intent is taken from the app's queue
        // of started activities and the page is built from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        // Runs everything the page posted to the main thread, so broadcasts, toasts and finishing
        // are all done before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loginSendsTheCodeAndCloses() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "c1";
        Activity activity = deliver(page, resp);
        assertEquals("c1", codes.toString());
        assertTrue(activity.isFinishing());
        // Besides broadcasting the code, the page must log a line that starts with
        // wx_login_status.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("wx_login_status")));
    }

    @Test
    public void shareShowsToastWithoutBroadcast() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        Activity activity = deliver(page, resp);
        // A share result must show the success toast text and send no wx_login broadcast, which
        // leaves codes empty.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", codes.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledLoginClosesWithoutBroadcast() {
        SendAuth.Resp resp = new SendAuth.Resp();
        // A cancel code must lead to no broadcast and no toast at all, and the page must still
        // finish.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity activity = deliver(page, resp);
        assertEquals("", codes.toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
