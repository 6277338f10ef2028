/*
 * Receives the intent WeChat opens this activity with, logs tracker events and routes the result.
 * A successful share shows a toast, and any other successful response is handled as a login whose
 * authorization code is sent in a local "wx_login" broadcast. Every path in onResp closes the
 * activity. The shared static Constants.mWXFrom goes into the status event and is cleared in
 * onDestroy.
 */
package com.velrara.yf.wxapi;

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
        LogUtils.log("WXTest",">>>> WXEntryActivity = ");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        //微信发送请求到第三方应用时，会回调到该方法
        new WxUtils(this).getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            //第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest","baseResp code = "+baseResp.errCode);
                LogUtils.log("WXTest","baseResp errStr = "+baseResp.errStr);
                LogUtils.log("WXTest","baseResp type = "+baseResp.getType());

                HashMap<String, String> map = new HashMap<>();
                map.put("errCode",""+baseResp.errCode);
                // mWXFrom is static state set outside this class, and onDestroy resets it, so it
                // is read here before the activity finishes.
                map.put("mWXFrom",Constants.mWXFrom);
                map.put("errStr",baseResp.errStr);
                map.put("type",""+baseResp.getType());

                MultiProcessBoxTracker.onEvent("wx_login_status", map);

                // Any non-OK code, such as a user cancel, only closes the page and sends no
                // broadcast.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK){ // 成功
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){ // 微信分享
                        WXEntryActivity.this.finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }else { // 微信登录
                        // Any successful response that is not a share is cast to SendAuth.Resp, so
                        // it must be a login result.
                        String code = ((SendAuth.Resp)baseResp).code;
                        LogUtils.log("WXTest",">>>> code received");
                        // Receivers registered in this process for the "wx_login" action get the
                        // code under the "code" extra.
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code",code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        WXEntryActivity.this.finish();
                    }
                }else {
                    WXEntryActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because of this reset, mWXFrom must be set again before each new WeChat request.
        Constants.mWXFrom = "";
    }
}
