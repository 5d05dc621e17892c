package com.zennomex.baselibrary.bean;

/**
 * Contacts: the units (departments) of a tenant.
 */
public class ContactMain {

    public static class Unit {

        private String unitId;
        private String unitName;

        public String getUnitId() {
            return unitId;
        }

        public String getUnitName() {
            return unitName;
        }
    }
}
