package org.cocos2dx.javascript.box.utils;

import android.content.Context;

import com.gongl.wsdfh.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** The app's WeChat OpenSDK entry, registered under the app id of the setting wx_app_id. */
public class WxUtils {

    private final IWXAPI api;

    public WxUtils(Context context) {
        String appId = context.getString(R.string.wx_app_id);
        api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
    }

    public IWXAPI getApi() {
        return api;
    }
}
