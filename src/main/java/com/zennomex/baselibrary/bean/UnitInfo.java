/*
 * Models one unit's contact listing: its name, the chain of units above it, its direct sub-units
 * and its employees. The three lists start as empty lists rather than null. Employee is the nested
 * row type for a person in the unit.
 */
package com.zennomex.baselibrary.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UnitInfo {

    private String currentUnitName;
    /**
     * Path of units from the root down to the current one, as its getter documents; starts empty.
     */
    private ArrayList<ContactMain.Unit> unitInfos = new ArrayList<>();
    /**
     * Sub-units listed under the current unit.
     */
    private ArrayList<ContactMain.Unit> units = new ArrayList<>();
    private ArrayList<Employee> employees = new ArrayList<>();

    public String getCurrentUnitName() {
        return currentUnitName;
    }

    /**
     * The path from the root unit to this one (this one last).
     */
    public ArrayList<ContactMain.Unit> getUnitInfos() {
        return unitInfos;
    }

    public ArrayList<ContactMain.Unit> getUnits() {
        return units;
    }

    public ArrayList<Employee> getEmployees() {
        return employees;
    }

    /**
     * An employee of a unit; the user's id is also the user's IM account.
     */
    public static class Employee implements Serializable {

        private String userId;
        private String employeeId;
        private String employeeNum;
        private String name;
        private String position;

        public Employee() {
        }

        /**
         * Leaves employeeNum and position null; only the ids and the display name are set.
         */
        public Employee(String userId, String employeeId, String name) {
            this.userId = userId;
            this.employeeId = employeeId;
            this.name = name;
        }

        public String getUserId() {
            return userId;
        }

        public String getEmployeeId() {
            return employeeId;
        }

        public String getEmployeeNum() {
            return employeeNum;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }
    }
}
