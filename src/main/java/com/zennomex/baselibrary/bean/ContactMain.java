package com.zennomex.baselibrary.bean;

import java.io.Serializable;

/**
 * The contacts' organisation structure: its units.
 */
public class ContactMain {

    /**
     * One unit (department) of a tenant; employeeCount counts the unit and the units below it.
     */
    public static class Unit implements Serializable {

        private String unitId;
        private String unitName;
        private int employeeCount;

        public Unit() {
        }

        public Unit(String unitId, String unitName) {
            this.unitId = unitId;
            this.unitName = unitName;
        }

        public String getUnitId() {
            return unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        public int getEmployeeCount() {
            return employeeCount;
        }
    }
}
