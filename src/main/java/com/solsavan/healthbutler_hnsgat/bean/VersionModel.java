/*
 * Carries the latest release's details: a code, a version string, text describing the update and a
 * download URL, all kept as strings.
 */
package com.solsavan.healthbutler_hnsgat.bean;

/**
 * Latest app version, mapped by Jackson from the "data" of login/getlastandroidversion.
 */
public class VersionModel {

    /**
     * Held as a string, so it compares as text unless a caller parses it.
     */
    private String code;
    private String version;
    private String updatecontent;
    private String downloadurl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdatecontent() {
        return updatecontent;
    }

    public void setUpdatecontent(String updatecontent) {
        this.updatecontent = updatecontent;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }
}
