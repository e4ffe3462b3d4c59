/*
 * A serializable holder for one activity or sign-in record. It has 33 String fields, which are
 * filled by two positional constructors and exposed through getter/setter pairs that do no checks
 * or conversion. Dates, flags and status codes all stay Strings, so callers compare or parse them
 * themselves; a finished activity, for example, has fVARCHAR22 equal to "C". The 26-argument
 * constructor fills only fVARCHAR1 to fVARCHAR26 and leaves FVARCHAR27 onward null, while the
 * 33-argument one fills every field. The numbering skips 30, and the fields from 27 on start with
 * a capital F, which also changes their accessor names.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

public class Action implements Serializable{
	/**
	 * Default serialization matches fields by name. Since this ID stays 1, renaming a field makes
	 * it come back null from data written before the rename, instead of failing.
	 */
	private static final long serialVersionUID = 1L;
	private String fVARCHAR1;// 主键
	private String fVARCHAR2;// 上级活动id
	private String fVARCHAR3;// 下级活动id
	private String fVARCHAR4;// 活动名称
	private String fVARCHAR5;// 活动类型
	private String fVARCHAR6;// 活动类型（显示用ONLINE0、OFFLINE1）
	private String fVARCHAR7;// 活动详细分类
	private String fVARCHAR8;// 活动颜色
	private String fVARCHAR9;// 组织部门
	private String fVARCHAR10;// 组织者
	private String fVARCHAR11;// 主办对象\承办对象：SPONSOR代表主办，UNDERTAKER代表承办
	private String fVARCHAR12;// 活动内容
	private String fVARCHAR13;// 活动详细规则
	private String fVARCHAR14;// 分享规则（SHARE0、REVIEW1）
	private String fVARCHAR15;// 主办对象（显示用）： 多人：MULTI 单人：SINGLE
	/**
	 * The recruitment and event dates are free-form Strings. Nothing here checks that the start
	 * date comes before the end date.
	 */
	private String fVARCHAR16;// 招募开始日期
	private String fVARCHAR17;// 招募结束日期
	private String fVARCHAR18;// 开始日期
	private String fVARCHAR19;// 结束日期
	private String fVARCHAR20;// 创建者
	private String fVARCHAR21;// 创建日期
	private String fVARCHAR22;// 活动状态A(未开始)/B(进行中)/C(已结束)
	private String fVARCHAR23;// 组织类型
	private String fVARCHAR24;// 单人标识：基于人员部门活动存值
	private String fVARCHAR25;// 是否需要生成人员部门活动【0-否、1-是】
	private String fVARCHAR26;// 手机
	/**
	 * Fields from here on are set only by the 33-argument constructor or by their setters.
	 */
	private String FVARCHAR27;// 活动区域
	private String FVARCHAR28;// 审核状态[1:未审核，2:审核通过，0:审核不通过]
	private String FVARCHAR29;// 活动类别：【ACTIVITY表示活动、SIGN表示签到】
	/**
	 * There is no FVARCHAR30. The constructor and the accessors go straight from 29 to 31.
	 */
	private String FVARCHAR31;// 活动地址
	private String FVARCHAR32;// 创建人姓名
	
	
	
	//是否报名
	private String FVARCHAR33;// 是否报名[1:未报名，2:已报名]
	/**
	 * Both flags hold the string "1" or "2", so test them with equals("2"). Comparing the
	 * references with == is not enough.
	 */
	private String FVARCHAR34;// 是否签到[1:未签到，2:已签到]

	

	/**
	 * 不含扩展字段(FVARCHAR27及以后)的构造器
	 */
	public Action(String fVARCHAR1, String fVARCHAR2, String fVARCHAR3, String fVARCHAR4, String fVARCHAR5,
                  String fVARCHAR6, String fVARCHAR7, String fVARCHAR8, String fVARCHAR9, String fVARCHAR10,
                  String fVARCHAR11, String fVARCHAR12, String fVARCHAR13, String fVARCHAR14, String fVARCHAR15,
                  String fVARCHAR16, String fVARCHAR17, String fVARCHAR18, String fVARCHAR19, String fVARCHAR20,
                  String fVARCHAR21, String fVARCHAR22, String fVARCHAR23, String fVARCHAR24, String fVARCHAR25,
                  String fVARCHAR26) {
		// This constructor sets only the first 26 fields. On an object built here, getFVARCHAR27
		// through getFVARCHAR34 return null until the matching setter runs.
		super();
		this.fVARCHAR1 = fVARCHAR1;
		this.fVARCHAR2 = fVARCHAR2;
		this.fVARCHAR3 = fVARCHAR3;
		this.fVARCHAR4 = fVARCHAR4;
		this.fVARCHAR5 = fVARCHAR5;
		this.fVARCHAR6 = fVARCHAR6;
		this.fVARCHAR7 = fVARCHAR7;
		this.fVARCHAR8 = fVARCHAR8;
		this.fVARCHAR9 = fVARCHAR9;
		this.fVARCHAR10 = fVARCHAR10;
		this.fVARCHAR11 = fVARCHAR11;
		this.fVARCHAR12 = fVARCHAR12;
		this.fVARCHAR13 = fVARCHAR13;
		this.fVARCHAR14 = fVARCHAR14;
		this.fVARCHAR15 = fVARCHAR15;
		this.fVARCHAR16 = fVARCHAR16;
		this.fVARCHAR17 = fVARCHAR17;
		this.fVARCHAR18 = fVARCHAR18;
		this.fVARCHAR19 = fVARCHAR19;
		this.fVARCHAR20 = fVARCHAR20;
		this.fVARCHAR21 = fVARCHAR21;
		this.fVARCHAR22 = fVARCHAR22;
		this.fVARCHAR23 = fVARCHAR23;
		this.fVARCHAR24 = fVARCHAR24;
		this.fVARCHAR25 = fVARCHAR25;
		this.fVARCHAR26 = fVARCHAR26;
	}

	/**
	 * 全参数构造器
	 * @param fVARCHAR1 主键
	 * @param fVARCHAR2 上级活动id
	 * @param fVARCHAR3 下级活动id
	 * @param fVARCHAR4 活动名称
	 * @param fVARCHAR5 活动类型
	 * @param fVARCHAR6 活动类型（显示用ONLINE0、OFFLINE1）
	 * @param fVARCHAR7 活动详细分类
	 * @param fVARCHAR8 活动颜色
	 * @param fVARCHAR9 组织部门
	 * @param fVARCHAR10 组织者
	 * @param fVARCHAR11 主办对象\承办对象：SPONSOR代表主办，UNDERTAKER代表承办
	 * @param fVARCHAR12 活动内容
	 * @param fVARCHAR13 活动详细规则
	 * @param fVARCHAR14 分享规则（SHARE0、REVIEW1）
	 * @param fVARCHAR15 主办对象（显示用）：多人：MULTI 单人：SINGLE
	 * @param fVARCHAR16 招募开始日期
	 * @param fVARCHAR17 招募结束日期
	 * @param fVARCHAR18 开始日期
	 * @param fVARCHAR19 结束日期
	 * @param fVARCHAR20 创建者
	 * @param fVARCHAR21 创建日期
	 * @param fVARCHAR22 活动状态A(未开始)/B(进行中)/C(已结束)
	 * @param fVARCHAR23 组织类型
	 * @param fVARCHAR24 单人标识：基于人员部门活动存值
	 * @param fVARCHAR25 是否需要生成人员部门活动【0-否、1-是】
	 * @param fVARCHAR26 手机
	 * @param fVARCHAR27 活动区域
	 * @param fVARCHAR28 审核状态[1:未审核，2:审核通过，0:审核不通过]
	 * @param fVARCHAR29 活动类别：【ACTIVITY表示活动、SIGN表示签到】
	 * @param fVARCHAR31 活动地址
	 * @param fVARCHAR32 创建人姓名
	 * @param fVARCHAR33 是否报名[1:未报名，2:已报名]
	 * @param fVARCHAR34 是否签到[1:未签到，2:已签到]
	 */
	public Action(String fVARCHAR1, String fVARCHAR2, String fVARCHAR3, String fVARCHAR4, String fVARCHAR5,
			String fVARCHAR6, String fVARCHAR7, String fVARCHAR8, String fVARCHAR9, String fVARCHAR10,
			String fVARCHAR11, String fVARCHAR12, String fVARCHAR13, String fVARCHAR14, String fVARCHAR15,
			String fVARCHAR16, String fVARCHAR17, String fVARCHAR18, String fVARCHAR19, String fVARCHAR20,
			String fVARCHAR21, String fVARCHAR22, String fVARCHAR23, String fVARCHAR24, String fVARCHAR25,
			String fVARCHAR26, String fVARCHAR27, String fVARCHAR28, String fVARCHAR29, String fVARCHAR31,
			String fVARCHAR32, String fVARCHAR33, String fVARCHAR34) {
		// Arguments are positional. The 30th argument lands in FVARCHAR31 because there is no
		// field 30, so callers that build the argument list by index must skip that number.
		super();
		this.fVARCHAR1 = fVARCHAR1;
		this.fVARCHAR2 = fVARCHAR2;
		this.fVARCHAR3 = fVARCHAR3;
		this.fVARCHAR4 = fVARCHAR4;
		this.fVARCHAR5 = fVARCHAR5;
		this.fVARCHAR6 = fVARCHAR6;
		this.fVARCHAR7 = fVARCHAR7;
		this.fVARCHAR8 = fVARCHAR8;
		this.fVARCHAR9 = fVARCHAR9;
		this.fVARCHAR10 = fVARCHAR10;
		this.fVARCHAR11 = fVARCHAR11;
		this.fVARCHAR12 = fVARCHAR12;
		this.fVARCHAR13 = fVARCHAR13;
		this.fVARCHAR14 = fVARCHAR14;
		this.fVARCHAR15 = fVARCHAR15;
		this.fVARCHAR16 = fVARCHAR16;
		this.fVARCHAR17 = fVARCHAR17;
		this.fVARCHAR18 = fVARCHAR18;
		this.fVARCHAR19 = fVARCHAR19;
		this.fVARCHAR20 = fVARCHAR20;
		this.fVARCHAR21 = fVARCHAR21;
		this.fVARCHAR22 = fVARCHAR22;
		this.fVARCHAR23 = fVARCHAR23;
		this.fVARCHAR24 = fVARCHAR24;
		this.fVARCHAR25 = fVARCHAR25;
		this.fVARCHAR26 = fVARCHAR26;
		// Here the parameter fVARCHAR27 differs from the field FVARCHAR27 only by case, which is
		// why assigning without "this." reaches the field. If the parameter were renamed to match
		// the field, this line would assign the parameter to itself.
		FVARCHAR27 = fVARCHAR27;
		FVARCHAR28 = fVARCHAR28;
		FVARCHAR29 = fVARCHAR29;
		FVARCHAR31 = fVARCHAR31;
		FVARCHAR32 = fVARCHAR32;
		FVARCHAR33 = fVARCHAR33;
		FVARCHAR34 = fVARCHAR34;
	}

	/**
	 * 主键(活动ID)
	 * @return
     */
	public String getfVARCHAR1() {
		// Returns the stored reference as it is; the value is null if the constructor received
		// null.
		return fVARCHAR1;
	}
	/**
	 * Stores the value with no trimming or validation, so an empty string and null stay distinct.
	 */
	public void setfVARCHAR1(String fVARCHAR1) {
		this.fVARCHAR1 = fVARCHAR1;
	}
	public String getfVARCHAR2() {
		return fVARCHAR2;
	}
	public void setfVARCHAR2(String fVARCHAR2) {
		this.fVARCHAR2 = fVARCHAR2;
	}
	public String getfVARCHAR3() {
		return fVARCHAR3;
	}
	public void setfVARCHAR3(String fVARCHAR3) {
		this.fVARCHAR3 = fVARCHAR3;
	}
	public String getfVARCHAR4() {
		return fVARCHAR4;
	}
	public void setfVARCHAR4(String fVARCHAR4) {
		this.fVARCHAR4 = fVARCHAR4;
	}
	public String getfVARCHAR5() {
		return fVARCHAR5;
	}
	public void setfVARCHAR5(String fVARCHAR5) {
		this.fVARCHAR5 = fVARCHAR5;
	}
	/**
	 * The display type joins a word and a digit, as in ONLINE0. Callers that only need the digit
	 * have to split it out themselves.
	 */
	public String getfVARCHAR6() {
		return fVARCHAR6;
	}
	public void setfVARCHAR6(String fVARCHAR6) {
		this.fVARCHAR6 = fVARCHAR6;
	}
	public String getfVARCHAR7() {
		return fVARCHAR7;
	}
	public void setfVARCHAR7(String fVARCHAR7) {
		this.fVARCHAR7 = fVARCHAR7;
	}
	public String getfVARCHAR8() {
		return fVARCHAR8;
	}
	public void setfVARCHAR8(String fVARCHAR8) {
		this.fVARCHAR8 = fVARCHAR8;
	}
	public String getfVARCHAR9() {
		return fVARCHAR9;
	}
	public void setfVARCHAR9(String fVARCHAR9) {
		this.fVARCHAR9 = fVARCHAR9;
	}
	public String getfVARCHAR10() {
		return fVARCHAR10;
	}
	public void setfVARCHAR10(String fVARCHAR10) {
		this.fVARCHAR10 = fVARCHAR10;
	}
	public String getfVARCHAR11() {
		return fVARCHAR11;
	}
	public void setfVARCHAR11(String fVARCHAR11) {
		this.fVARCHAR11 = fVARCHAR11;
	}
	public String getfVARCHAR12() {
		return fVARCHAR12;
	}
	public void setfVARCHAR12(String fVARCHAR12) {
		this.fVARCHAR12 = fVARCHAR12;
	}
	public String getfVARCHAR13() {
		return fVARCHAR13;
	}
	public void setfVARCHAR13(String fVARCHAR13) {
		this.fVARCHAR13 = fVARCHAR13;
	}
	/**
	 * The sharing rule uses the same word-plus-digit form, SHARE0 or REVIEW1, and is compared as a
	 * whole string.
	 */
	public String getfVARCHAR14() {
		return fVARCHAR14;
	}
	public void setfVARCHAR14(String fVARCHAR14) {
		this.fVARCHAR14 = fVARCHAR14;
	}
	public String getfVARCHAR15() {
		return fVARCHAR15;
	}
	public void setfVARCHAR15(String fVARCHAR15) {
		this.fVARCHAR15 = fVARCHAR15;
	}
	public String getfVARCHAR16() {
		return fVARCHAR16;
	}
	public void setfVARCHAR16(String fVARCHAR16) {
		this.fVARCHAR16 = fVARCHAR16;
	}
	public String getfVARCHAR17() {
		return fVARCHAR17;
	}
	public void setfVARCHAR17(String fVARCHAR17) {
		this.fVARCHAR17 = fVARCHAR17;
	}
	/**
	 * The start date comes back exactly as stored; any date arithmetic needs the caller to parse
	 * it.
	 */
	public String getfVARCHAR18() {
		return fVARCHAR18;
	}
	public void setfVARCHAR18(String fVARCHAR18) {
		this.fVARCHAR18 = fVARCHAR18;
	}
	public String getfVARCHAR19() {
		return fVARCHAR19;
	}
	public void setfVARCHAR19(String fVARCHAR19) {
		this.fVARCHAR19 = fVARCHAR19;
	}
	public String getfVARCHAR20() {
		return fVARCHAR20;
	}
	public void setfVARCHAR20(String fVARCHAR20) {
		this.fVARCHAR20 = fVARCHAR20;
	}
	public String getfVARCHAR21() {
		return fVARCHAR21;
	}
	public void setfVARCHAR21(String fVARCHAR21) {
		this.fVARCHAR21 = fVARCHAR21;
	}
	/**
	 * The status is a single-letter String. "B" means the activity is running, and a value that is
	 * null or outside A/B/C matches none of the three states.
	 */
	public String getfVARCHAR22() {
		return fVARCHAR22;
	}
	public void setfVARCHAR22(String fVARCHAR22) {
		this.fVARCHAR22 = fVARCHAR22;
	}
	public String getfVARCHAR23() {
		return fVARCHAR23;
	}
	public void setfVARCHAR23(String fVARCHAR23) {
		this.fVARCHAR23 = fVARCHAR23;
	}
	public String getfVARCHAR24() {
		return fVARCHAR24;
	}
	public void setfVARCHAR24(String fVARCHAR24) {
		this.fVARCHAR24 = fVARCHAR24;
	}
	public String getfVARCHAR25() {
		return fVARCHAR25;
	}
	public void setfVARCHAR25(String fVARCHAR25) {
		this.fVARCHAR25 = fVARCHAR25;
	}
	public String getfVARCHAR26() {
		return fVARCHAR26;
	}
	public void setfVARCHAR26(String fVARCHAR26) {
		this.fVARCHAR26 = fVARCHAR26;
	}
	/**
	 * The capital F after "get" means the JavaBeans property name stays FVARCHAR27, because its
	 * first two letters are uppercase. getfVARCHAR26, by contrast, yields fVARCHAR26. Either way,
	 * each name matches its field.
	 */
	public String getFVARCHAR27() {
		return FVARCHAR27;
	}
	public void setFVARCHAR27(String fVARCHAR27) {
		FVARCHAR27 = fVARCHAR27;
	}
	/**
	 * The review state is "0", "1" or "2". "0" means rejected, not unset, so null and "0" need
	 * separate handling.
	 */
	public String getFVARCHAR28() {
		return FVARCHAR28;
	}
	public void setFVARCHAR28(String fVARCHAR28) {
		FVARCHAR28 = fVARCHAR28;
	}
	/**
	 * ACTIVITY or SIGN decides whether the record is treated as an activity or as a sign-in. The
	 * value is null after the 26-argument constructor.
	 */
	public String getFVARCHAR29() {
		return FVARCHAR29;
	}
	public void setFVARCHAR29(String fVARCHAR29) {
		FVARCHAR29 = fVARCHAR29;
	}
	public String getFVARCHAR31() {
		return FVARCHAR31;
	}
	public void setFVARCHAR31(String fVARCHAR31) {
		FVARCHAR31 = fVARCHAR31;
	}
	public String getFVARCHAR32() {
		return FVARCHAR32;
	}
	public void setFVARCHAR32(String fVARCHAR32) {
		FVARCHAR32 = fVARCHAR32;
	}
	/**
	 * The sign-up flag is "1" for not signed up and "2" for signed up. It is independent of the
	 * check-in flag, so an object can hold any pairing of the two.
	 */
	public String getFVARCHAR33() {
		return FVARCHAR33;
	}
	public void setFVARCHAR33(String fVARCHAR33) {
		FVARCHAR33 = fVARCHAR33;
	}
	public String getFVARCHAR34() {
		return FVARCHAR34;
	}
	/**
	 * The check-in flag is replaced as given. Nothing ties it to FVARCHAR33 or to the activity
	 * status.
	 */
	public void setFVARCHAR34(String fVARCHAR34) {
		FVARCHAR34 = fVARCHAR34;
	}


}
