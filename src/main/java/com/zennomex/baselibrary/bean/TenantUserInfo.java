package com.zennomex.baselibrary.bean;

/**
 * The user as an employee of one tenant (organisation).
 */
public class TenantUserInfo {

    private String tenantId;
    private String tenantName;
    private String haveJoin;
    private String employeeId;
    private String employeeName;
    private String employeeNum;
    private String masterPosition;
    private int masterOrganization;
}
