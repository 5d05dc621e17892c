package com.zennomex.baselibrary.bean;

/**
 * One row of a unit's contacts: a sub-unit or an employee.
 */
public class UnitEmployee {

    private ContactMain.Unit unit;
    private UnitInfo.Employee employee;

    public UnitEmployee(ContactMain.Unit unit) {
        this.unit = unit;
    }

    public UnitEmployee(UnitInfo.Employee employee) {
        this.employee = employee;
    }

    public ContactMain.Unit getUnit() {
        return unit;
    }

    public UnitInfo.Employee getEmployee() {
        return employee;
    }
}
