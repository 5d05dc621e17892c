/*
 * Groups app-centre menus by category. The outer list holds categories, and each category carries
 * its id, tenant, name, icon and its own list of Application entries. Every category field has a
 * setter, so a category can be built or edited in code.
 */
package com.zennomex.baselibrary.bean;

import java.util.ArrayList;

public class Menus {

    private ArrayList<CategoryMenus> categoryMenus;

    public ArrayList<CategoryMenus> getCategoryMenus() {
        return categoryMenus;
    }


    public static class CategoryMenus {
        private String categoryId;
        private String tenantId;
        private String categoryName;
        private String categoryIcon;
        /**
         * Stays null until set. The setter stores the given list itself, not a copy.
         */
        private ArrayList<Application> menuVersionDTOList;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getTenantId() {
            return tenantId;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCategoryIcon() {
            return categoryIcon;
        }

        public void setCategoryIcon(String categoryIcon) {
            this.categoryIcon = categoryIcon;
        }

        public ArrayList<Application> getMenuVersionDTOList() {
            return menuVersionDTOList;
        }

        public void setMenuVersionDTOList(ArrayList<Application> menuVersionDTOList) {
            this.menuVersionDTOList = menuVersionDTOList;
        }
    }
}
