/*
 * Lets the page set a global font scale, saved in SPConfig and announced on RxBus, or read the
 * saved scale back.
 */
package com.zennomex.plugin;

import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.jsbridge.CallbackContext;
import com.zennomex.baselibrary.jsbridge.HippiusPlugin;
import com.zennomex.baselibrary.rxbus.FontScaleEvent;
import com.zennomex.baselibrary.rxbus.RxBus;

import org.json.JSONObject;

public class FontScaleBridge extends HippiusPlugin {

    private static final String ACTION_FONTSCALE = "fontScale";
    private static final String ACTION_GETFONTSCALESIZE = "getFontScaleSize";

    @Override
    public String execute(String action, JSONObject args, CallbackContext callbackContext) {
        if(ACTION_FONTSCALE.equals(action)) {

            // If fontScale is missing or not a number, optDouble yields NaN and that value is
            // stored.
            SPConfig.putFloat("fontSizeScale", (float) args.optDouble("fontScale"));
            // Posted after the write, so subscribers reading SPConfig see the new scale.
            RxBus.get().post(new FontScaleEvent());
            callbackContext.onSuccess("set fontScale success");

        } else if (ACTION_GETFONTSCALESIZE.equals(action)) {

            // Answers 1.0 when no scale has been saved.
            callbackContext.onSuccess(String.valueOf(SPConfig.getFloat("fontSizeScale", 1.0f)));

        }
        return null;
    }
}
