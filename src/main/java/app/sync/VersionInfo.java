/*
 * Holds a version code and a version name. Both are null until set, and with no JSON key
 * annotations a mapper would use the property names.
 */
package app.sync;

public class VersionInfo {
    private Integer version;
    private String versionName;

    public String getVersionName() {
        return versionName;
    }

    public Integer getVersion() {
        return version;
    }


    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
