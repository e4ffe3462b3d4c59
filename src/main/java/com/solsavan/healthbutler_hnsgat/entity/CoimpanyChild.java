/*
 * Holds one unit as CompanyId and FullName. Jackson 1 fills these fields from the JSON keys named
 * in @JsonProperty, even though the Java fields are private and start with capitals. The class is
 * Serializable, so it can also be put into a Bundle or Intent.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A second-level unit under a Coimpany (JSON key "Son").
 */
public class CoimpanyChild implements Serializable {

    @JsonProperty("CompanyId")
    private String CompanyId;
    @JsonProperty("FullName")
    private String FullName;

    /**
     * Jackson needs this no-argument constructor to create the object before it assigns the
     * fields.
     */
    public CoimpanyChild() {
    }

    public CoimpanyChild(String companyId, String fullName) {
        CompanyId = companyId;
        FullName = fullName;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(String companyId) {
        CompanyId = companyId;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }
}
