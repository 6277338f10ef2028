/*
 * Receives the WeChat SDK's result after a login or share and turns it into app events. onCreate
 * passes its launch intent to the SDK's handleIntent, which calls back onReq or onResp; each
 * response is logged and tracked with its error code, source and type. A successful share closes
 * the page with a toast, a successful login broadcasts its auth code in-process under the action
 * wx_login, and a failure just closes the page.
 */
package com.calmetor.bflyj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appbox.baseutils.LogUtils;
import com.gongl.wsdfh.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("WXTest", ">>>> WXEntryActivity = ");
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        new WxUtils(this).getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp resp) {
                LogUtils.log("WXTest", "baseResp code = " + resp.errCode);
                LogUtils.log("WXTest", "baseResp errStr = " + resp.errStr);
                LogUtils.log("WXTest", "baseResp type = " + resp.getType());
                HashMap<String, String> params = new HashMap<>();
                params.put("errCode", resp.errCode + "");
                // Shared static source tag read into the event; onDestroy resets it to empty.
                params.put("mWXFrom", Constants.mWXFrom);
                params.put("errStr", resp.errStr);
                params.put("type", resp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", params);

                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Any successful response that is not a share is treated as an auth result and
                    // cast to SendAuth.Resp.
                    String code = ((SendAuth.Resp) resp).code;

                    LogUtils.log("WXTest", ">>>> code = ***");

                    // LocalBroadcastManager delivers only to receivers in this process registered
                    // for wx_login.
                    Intent intent = new Intent("wx_login");
                    intent.putExtra("code", code);
                    LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                    finish();
                } else {
                    // Cancels and errors are reported only through the status event above.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constants.mWXFrom = "";
    }
}
