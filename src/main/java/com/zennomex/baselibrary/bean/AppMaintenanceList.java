package com.zennomex.baselibrary.bean;

import java.util.ArrayList;

/**
 * The sub-menus under maintenance; such a menu shows the maintenance dialog instead of opening.
 */
public class AppMaintenanceList {

    private ArrayList<MaintenanceInfo> list;

    public ArrayList<MaintenanceInfo> getList() {
        return list;
    }

    public static class MaintenanceInfo {
        private String menuId;
        private String maintenanceDescribe;

        public String getMenuId() {
            return menuId;
        }

        public String getMaintenanceDescribe() {
            return maintenanceDescribe;
        }
    }
}
