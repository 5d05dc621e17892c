/*
 * An organisation entry with its id, its name and an int master flag. It is Serializable, so it
 * can be stored with Java serialization, for example in a Bundle.
 */
package com.zennomex.baselibrary.bean;

/**
 * An organisation (tenant) the user belongs to; masterFlag 1 marks the user's master one.
 */
public class Organization implements java.io.Serializable {

    private String organizationId;
    private String corpName;
    /**
     * Defaults to 0 when not set.
     */
    private int masterFlag;

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }



    public int getMasterFlag() {
        return masterFlag;
    }

    public void setMasterFlag(int masterFlag) {
        this.masterFlag = masterFlag;
    }
}
