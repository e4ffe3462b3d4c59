/*
 * Holds one department record as thirteen text fields. Instances are filled either by Jackson 1.x
 * from JSON whose keys match the capitalized field names, or through the all-field constructor.
 * Every value, including dates, flags and sort codes, is kept as an unvalidated String, and the
 * getters and setters only read and write the fields.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure;
 * adding, removing or retyping a field changes it, and earlier serialized forms stop loading.
 */
public class Department implements Serializable{

    /**
     * Each annotation binds the JSON key of identical spelling to its field, e.g. a key
     * "DepartmentId" in the input fills DepartmentId.
     */
    @JsonProperty("Code")
    private String Code;
    @JsonProperty("CompanyId")
    private String CompanyId;
    @JsonProperty("CreateDate")
    private String CreateDate;
    @JsonProperty("CreateUserId")
    private String CreateUserId;
    @JsonProperty("CreateUserName")
    private String CreateUserName;
    @JsonProperty("DeleteMark")
    private String DeleteMark;
    @JsonProperty("DepartmentId")
    private String DepartmentId;
    @JsonProperty("Enabled")
    private String Enabled;
    @JsonProperty("FullName")
    private String FullName;
    @JsonProperty("Nature")
    private String Nature;
    @JsonProperty("ParentId")
    private String ParentId;
    @JsonProperty("ShortName")
    private String ShortName;
    @JsonProperty("SortCode")
    private String SortCode;

    /**
     * The no-argument constructor lets Jackson create an empty instance before it fills the fields
     * from JSON.
     */
    public Department() {
        super();
    }

    /**
     * All thirteen parameters are Strings given in field order, so the compiler cannot catch two
     * swapped arguments such as deleteMark and enabled; nothing is checked or trimmed, and nulls
     * are stored as given.
     */
    public Department(String code, String companyId, String createDate, String createUserId, String createUserName, String deleteMark, String departmentId, String enabled, String fullName, String nature, String parentId, String shortName, String sortCode) {
        this.Code = code;
        this.CompanyId = companyId;
        this.CreateDate = createDate;
        this.CreateUserId = createUserId;
        this.CreateUserName = createUserName;
        this.DeleteMark = deleteMark;
        this.DepartmentId = departmentId;
        this.Enabled = enabled;
        this.FullName = fullName;
        this.Nature = nature;
        this.ParentId = parentId;
        this.ShortName = shortName;
        this.SortCode = sortCode;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        // The capitalized field and the lowercase parameter are different names, so this bare
        // assignment reaches the field; the same holds for every setter in this class.
        Code = code;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(String companyId) {
        CompanyId = companyId;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getCreateUserId() {
        return CreateUserId;
    }

    public void setCreateUserId(String createUserId) {
        CreateUserId = createUserId;
    }

    public String getCreateUserName() {
        return CreateUserName;
    }

    public void setCreateUserName(String createUserName) {
        CreateUserName = createUserName;
    }

    public String getDeleteMark() {
        return DeleteMark;
    }

    public void setDeleteMark(String deleteMark) {
        DeleteMark = deleteMark;
    }

    public String getDepartmentId() {
        return DepartmentId;
    }

    public void setDepartmentId(String departmentId) {
        DepartmentId = departmentId;
    }

    public String getEnabled() {
        return Enabled;
    }

    public void setEnabled(String enabled) {
        Enabled = enabled;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getNature() {
        return Nature;
    }

    public void setNature(String nature) {
        Nature = nature;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
    }

    public String getSortCode() {
        return SortCode;
    }

    public void setSortCode(String sortCode) {
        SortCode = sortCode;
    }
}
