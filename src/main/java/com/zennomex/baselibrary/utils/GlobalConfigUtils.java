/*
 * Loads the bundled JSON configuration into a HippiusConfig with Gson the first time it is asked
 * for, and serves later calls from the static field. The two helpers read single settings from
 * that object.
 */
package com.zennomex.baselibrary.utils;

import com.google.gson.Gson;
import com.zennomex.baselibrary.bean.HippiusConfig;
import com.zennomex.baselibrary.config.Hippius;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The configuration shipped with the app (assets/hippius_config.json), read once.
 */
public class GlobalConfigUtils {

    /**
     * Stays null until the first getHippiusConfig call and holds the parsed config for the life of
     * the process.
     */
    private static HippiusConfig hippiusConfig;

    public static HippiusConfig getHippiusConfig() {
        if (hippiusConfig == null) {
            try (Reader reader = new InputStreamReader(Hippius.getApplicationContext().getAssets().open("hippius_config.json"), StandardCharsets.UTF_8)) {
                hippiusConfig = new Gson().fromJson(reader, HippiusConfig.class);
            } catch (IOException e) {
                // A missing or unreadable asset becomes an unchecked exception for the caller.
                throw new IllegalStateException("hippius_config.json is missing from the app", e);
            }
        }
        return hippiusConfig;
    }

    public static boolean isBottomTabFix() {
        return getHippiusConfig().isBottomTabFix();
    }

    /**
     * Whether empty lists show the default picture ("emptyStateStyle" absent or "default").
     */
    public static boolean isEmptyStateConfigDefault() {
        String style = getHippiusConfig().getEmptyStateStyle();
        // An empty string also counts as the default style.
        return style == null || style.isEmpty() || "default".equals(style);
    }
}
