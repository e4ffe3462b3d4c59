/*
 * Holds one family member entry as eight immutable strings: identifiers, name, relation, status
 * and two dates. There are only getters, so a changed entry means building a new instance. Both
 * status and statusname are kept side by side.
 */
package com.solsavan.healthbutler_hnsgat.entity;

public class FamilyMember {

    private String id;
    private String code;
    private String name;
    private String relationname;
    private String statusname;
    private String auditdate;
    private String createdate;
    private String status;

    /**
     * Eight String arguments map to the fields in order. auditdate and createdate are taken as
     * plain text with no parsing or checks.
     */
    public FamilyMember(String id, String code, String name, String relationname, String statusname, String auditdate, String createdate, String status) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.relationname = relationname;
        this.statusname = statusname;
        this.auditdate = auditdate;
        this.createdate = createdate;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getRelationname() {
        return relationname;
    }

    public String getStatusname() {
        return statusname;
    }

    public String getAuditdate() {
        return auditdate;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getStatus() {
        return status;
    }
}
