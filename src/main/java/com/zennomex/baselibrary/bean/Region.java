package com.zennomex.baselibrary.bean;

/**
 * A region (country, province, city, district) with its country and the names of its path.
 */
public class Region {

    private String regionId;
    private String regionName;
    private String regionPathName;
    private boolean hasChildren;

    public String getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    /**
     * "中国-上海市-浦东新区".
     */
    public String getRegionPathName() {
        return regionPathName;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }
}
