/*
 * Holds one health-risk-assessment result as eight String fields set together through the only
 * constructor, with plain getters and setters around them.
 */
package com.solsavan.healthbutler_hnsgat.entity;

/**
 * The class carries no JSON annotations, is not Serializable and has no no-argument constructor,
 * so every instance comes from the eight-argument constructor.
 */
public class HealthRiskAssessment {

    private String id;
    private String path;
    private String jf;
    private String cssj;
    private String dj;
    private String readed;
    private String checkorgname;
    private String pc;

    /**
     * Arguments are stored in the order id, path, jf, cssj, dj, readed, checkorgname, pc; all are
     * Strings, so swapping two compiles silently. The super() call only reaches Object's
     * constructor.
     */
    public HealthRiskAssessment(String id, String path, String jf, String cssj, String dj, String readed, String checkorgname, String pc) {
        super();
        this.id = id;
        this.path = path;
        this.jf = jf;
        this.cssj = cssj;
        this.dj = dj;
        this.readed = readed;
        this.checkorgname = checkorgname;
        this.pc = pc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getJf() {
        return jf;
    }

    public void setJf(String jf) {
        this.jf = jf;
    }

    public String getCssj() {
        return cssj;
    }

    public void setCssj(String cssj) {
        this.cssj = cssj;
    }

    public String getDj() {
        return dj;
    }

    public void setDj(String dj) {
        this.dj = dj;
    }

    public String getReaded() {
        return readed;
    }

    public void setReaded(String readed) {
        this.readed = readed;
    }

    public String getCheckorgname() {
        return checkorgname;
    }

    public void setCheckorgname(String checkorgname) {
        this.checkorgname = checkorgname;
    }

    public String getPc() {
        return pc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

}
