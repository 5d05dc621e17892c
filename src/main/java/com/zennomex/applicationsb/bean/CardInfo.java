package com.zennomex.applicationsb.bean;

/**
 * A card of the app centre's card list ("&"-separated ids): a sub-app's menu id or a native card.
 */
public class CardInfo {

    public interface ID {
        String NATIVE_OTHER_APPS = "native_other_apps";
        String NATIVE_CHANNEL_NEWS = "native_channel_news";
    }
}
