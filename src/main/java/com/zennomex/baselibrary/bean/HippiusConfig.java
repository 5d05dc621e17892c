package com.zennomex.baselibrary.bean;

import java.util.ArrayList;

/**
 * The app's configuration: the home tabs (at most six, in order) and whether the tab bar is fixed.
 */
public class HippiusConfig {

    private boolean bottomTabFix;
    private ArrayList<Function> functions;
    private String emptyStateStyle;

    public String getEmptyStateStyle() {
        return emptyStateStyle;
    }

    public boolean isBottomTabFix() {
        return bottomTabFix;
    }

    public ArrayList<Function> getFunctions() {
        return functions;
    }

    /**
     * One home tab. A pop tab (isPopPage 1) opens its page over the home screen instead of in it.
     */
    public static class Function {
        private String pageCode;
        private String pageType;
        private int isPopPage;
        private FunctionParams params;
        private FunctionExtras extra;

        public String getPageCode() {
            return pageCode;
        }

        /**
         * "native", "online", "offline", "rn" or "flutter".
         */
        public String getPageType() {
            return pageType;
        }

        public int getIsPopPage() {
            return isPopPage;
        }

        public FunctionParams getParams() {
            return params;
        }

        public FunctionExtras getExtra() {
            return extra;
        }
    }

    public static class FunctionParams {
        private String displayName;

        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * Where a tab's page comes from, by page type.
     */
    public static class FunctionExtras {
        private String routePath;
        private String onlineUrl;
        private String resourcePath;
        private String resourceAndroidPath;
        private String resourceAndroidName;
        private String flutterRoute;
        private String flutterDartEntry;

        public String getRoutePath() {
            return routePath;
        }

        public String getOnlineUrl() {
            return onlineUrl;
        }

        public String getResourcePath() {
            return resourcePath;
        }

        public String getResourceAndroidPath() {
            return resourceAndroidPath;
        }

        public String getResourceAndroidName() {
            return resourceAndroidName;
        }

        public String getFlutterRoute() {
            return flutterRoute;
        }

        public String getFlutterDartEntry() {
            return flutterDartEntry;
        }
    }
}
