/*
 * Holds one car-use application record as plain data, read and written through paired getters and
 * setters that contain no logic. Each field carries a Jackson 1.x @JsonProperty that names its
 * JSON key exactly as the field is spelled, so the capitalised keys in the JSON match without
 * renaming. The no-arg constructor lets Jackson create an empty instance and then fill it field by
 * field, while the 21-argument constructor builds a filled one in code. Nothing is validated:
 * times and dates stay as text, and values that are never set stay null or 0.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class CarApplyTest implements Serializable
{
    @JsonProperty("ID")
    private int ID;
    @JsonProperty("CarNo")
    private String CarNo;
    @JsonProperty("CompanyId")
    private String CompanyId;
    @JsonProperty("DepartmentId")
    private String DepartmentId;
    @JsonProperty("Department")
    private String Department;
    @JsonProperty("IsSelfDrive")
    private String IsSelfDrive;
    /**
     * DesDriver is the one field the full constructor does not take, so objects built that way
     * keep it null until setDesDriver is called or Jackson fills it.
     */
    @JsonProperty("DesDriver")
    private String DesDriver;
    @JsonProperty("UsedBy")
    private String UsedBy;
    @JsonProperty("UsedByName")
    private String UsedByName;
    @JsonProperty("UserPhone")
    private String UserPhone;
    @JsonProperty("ApplyId")
    private String ApplyId;
    @JsonProperty("ApplyName")
    private String ApplyName;
    @JsonProperty("ApplyPhone")
    private String ApplyPhone;
    @JsonProperty("CarUsingTypeID")
    private int CarUsingTypeID;
    @JsonProperty("CarUsingType")
    private String CarUsingType;
    @JsonProperty("UserCount")
    private int UserCount;
    @JsonProperty("StartTime")
    private String StartTime;
    @JsonProperty("EndTime")
    private String EndTime;
    @JsonProperty("Memo")
    private String Memo;
    @JsonProperty("AuditState")
    private int AuditState;
    @JsonProperty("CarId")
    private int CarId;
    @JsonProperty("ApplyDate")
    private String ApplyDate;

    /**
     * Jackson needs this constructor to create the object empty before setting fields, which
     * leaves every String null and every int 0 until then.
     */
    public CarApplyTest() {
    }

    /**
     * Arguments map one to one onto the fields in declaration order, except DesDriver, which is
     * skipped. Most parameters are Strings, so two swapped arguments still compile and must be
     * checked by position.
     */
    public CarApplyTest(int ID, String carNo, String companyId, String departmentId, String department, String isSelfDrive, String usedBy, String usedByName, String userPhone, String applyId, String applyName, String applyPhone, int carUsingTypeID, String carUsingType, int userCount, String startTime, String endTime, String memo, int auditState, int carId, String applyDate) {
        // The parameter ID has the same name as the field, so this. is required here; the other
        // parameters start in lowercase and can assign to the capitalised fields without it.
        this.ID = ID;
        CarNo = carNo;
        CompanyId = companyId;
        DepartmentId = departmentId;
        Department = department;
        IsSelfDrive = isSelfDrive;
        UsedBy = usedBy;
        UsedByName = usedByName;
        UserPhone = userPhone;
        ApplyId = applyId;
        ApplyName = applyName;
        ApplyPhone = applyPhone;
        CarUsingTypeID = carUsingTypeID;
        CarUsingType = carUsingType;
        UserCount = userCount;
        StartTime = startTime;
        EndTime = endTime;
        Memo = memo;
        AuditState = auditState;
        CarId = carId;
        ApplyDate = applyDate;
    }

    public int getID() {
        return ID;
    }

    /**
     * The parameter shadows the field here as it does in the constructor; without this. the
     * parameter would be assigned to itself and the field would not change.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCarNo() {
        return CarNo;
    }

    public void setCarNo(String carNo) {
        CarNo = carNo;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(String companyId) {
        CompanyId = companyId;
    }

    public String getDepartmentId() {
        return DepartmentId;
    }

    public void setDepartmentId(String departmentId) {
        DepartmentId = departmentId;
    }

    public String getDepartment() {
        return Department;
    }

    public void setDepartment(String department) {
        Department = department;
    }

    public String getIsSelfDrive() {
        return IsSelfDrive;
    }

    public void setIsSelfDrive(String isSelfDrive) {
        IsSelfDrive = isSelfDrive;
    }

    public String getDesDriver() {
        return DesDriver;
    }

    public void setDesDriver(String desDriver) {
        DesDriver = desDriver;
    }

    public String getUsedBy() {
        return UsedBy;
    }

    public void setUsedBy(String usedBy) {
        UsedBy = usedBy;
    }

    public String getUsedByName() {
        return UsedByName;
    }

    public void setUsedByName(String usedByName) {
        UsedByName = usedByName;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    public String getApplyId() {
        return ApplyId;
    }

    public void setApplyId(String applyId) {
        ApplyId = applyId;
    }

    public String getApplyName() {
        return ApplyName;
    }

    public void setApplyName(String applyName) {
        ApplyName = applyName;
    }

    public String getApplyPhone() {
        return ApplyPhone;
    }

    public void setApplyPhone(String applyPhone) {
        ApplyPhone = applyPhone;
    }

    public int getCarUsingTypeID() {
        return CarUsingTypeID;
    }

    public void setCarUsingTypeID(int carUsingTypeID) {
        CarUsingTypeID = carUsingTypeID;
    }

    public String getCarUsingType() {
        return CarUsingType;
    }

    public void setCarUsingType(String carUsingType) {
        CarUsingType = carUsingType;
    }

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int userCount) {
        UserCount = userCount;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    public int getAuditState() {
        return AuditState;
    }

    public void setAuditState(int auditState) {
        AuditState = auditState;
    }

    public int getCarId() {
        return CarId;
    }

    public void setCarId(int carId) {
        CarId = carId;
    }

    public String getApplyDate() {
        return ApplyDate;
    }

    public void setApplyDate(String applyDate) {
        ApplyDate = applyDate;
    }
}
