/*
 * Holds an employee record from the detail and search answers: the fields of UnitInfo.Employee
 * plus organisation, unit and contact fields, which only Gson sets when Answers parses an answer.
 */
package com.zennomex.contacts.bean;

import com.zennomex.baselibrary.bean.UnitInfo;

public class EmployeeDetail extends UnitInfo.Employee {

    private String tenantId;
    private String tenantName;
    private String unitName;
    private String phone;
    private String email;

    public String getTenantId() {
        return tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
