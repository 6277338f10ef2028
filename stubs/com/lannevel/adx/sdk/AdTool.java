// Replacement for the ADX SDK's entry point (com.lannevel.adx.sdk.AdTool): holds the context and the
// LiquidAdManager, which reads the app's ad settings from assets/ad_setting.json; see README.
package com.lannevel.adx.sdk;

import android.content.Context;

import com.google.gson.Gson;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.AdSetting;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class AdTool {
    /** The settings file in the app's assets. */
    public static final String SETTINGS_FILE = "ad_setting.json";

    private static final AdTool INSTANCE = new AdTool();

    private Context context;
    private LiquidAdManager adxManager;

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    /** Reads the ad settings from the app's assets; the union SDK calls this first, with the Application. */
    public void init(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(SETTINGS_FILE), StandardCharsets.UTF_8)) {
            AdSetting setting = new Gson().fromJson(reader, AdSetting.class);
            this.context = context;
            this.adxManager = new LiquidAdManager(setting.getData().getAs());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read assets/" + SETTINGS_FILE, e);
        }
    }

    public Context getContext() {
        return context;
    }

    public LiquidAdManager getAdxManager() {
        return adxManager;
    }

    public String getDeviceId() {
        return GlobalConfig.getDeviceId(context);
    }
}
