/*
 * Plain holder for three strings, a latest version value, a download location and a date, each
 * read and written through an unchecked getter and setter pair.
 */
package com.lorrarel.www.model;

public class UpdataInfo {

    /**
     * 最新版本
     */
    private String VersionLast;

    /**
     * 下载中心
     */
    private String VersionUrl;

    /**
     * Kept exactly as set, since no date pattern is enforced.
     */
    private String VersionDate;

    public String getVersionLast() {
        return VersionLast;
    }

    public void setVersionLast(String versionLast) {
        VersionLast = versionLast;
    }

    public String getVersionUrl() {
        return VersionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        VersionUrl = versionUrl;
    }

    public String getVersionDate() {
        return VersionDate;
    }

    public void setVersionDate(String versionDate) {
        VersionDate = versionDate;
    }
}
