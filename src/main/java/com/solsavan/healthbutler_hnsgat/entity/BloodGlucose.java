/*
 * A serializable record of one blood-glucose reading, plus the person it belongs to and the user
 * who entered it. All twelve values arrive through one positional constructor and are kept as
 * Strings. A reading such as fmonitorvalue "5.6" therefore has to be parsed by the caller, and the
 * birthday and check date are stored unparsed. The accessors only read and replace fields, with no
 * checks.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

/**
 代表血糖对象
 */
public class BloodGlucose implements Serializable{
	/**
	 * With the ID fixed at 1, data serialized earlier still loads after a field is added; the new
	 * field simply reads as null.
	 */
	private static final long serialVersionUID = 1L;
	
		private String fmbsid;// 服务号注册id
		private String fmonitortype;// 血糖类型
		private String fmonitorvalue;// 血糖
		private String fcreateuserid;// 用户id
		private String fcreateusername;//用户姓名
		private String ffpersonid;//人员id
		private String fpcode;//手机号
		private String fpname;//人员姓名
		private String fbday;//人员生日
		private String fsex;//人员性别
		/**
		 * Has no trailing comment, unlike the fields above it. It is the eleventh constructor
		 * argument.
		 */
		private String checkDate;
		
		//备注
		private String remark;

		
		/**
		 * 十二参构造器
		 * @param fmbsid
		 * @param fmonitortype
		 * @param fmonitorvalue
		 * @param fcreateuserid
		 * @param fcreateusername
		 * @param ffpersonid
		 * @param fpcode
		 * @param fpname
		 * @param fbday
		 * @param fsex
		 * @param checkDate
		 * @param reamrk 备注
		 */
		public BloodGlucose(String fmbsid,String fmonitortype, String fmonitorvalue, String fcreateuserid,
							String fcreateusername, String ffpersonid, String fpcode, String fpname,
							String fbday, String fsex,String checkDate,String reamrk) {
			// Arguments must be passed in field order; swapping the two user-name strings would
			// compile but store them in the wrong fields.
			super();
			this.fmbsid = fmbsid;
			this.fmonitortype = fmonitortype;
			this.fmonitorvalue = fmonitorvalue;
			this.fcreateuserid = fcreateuserid;
			this.fcreateusername = fcreateusername;
			this.ffpersonid = ffpersonid;
			this.fpcode = fpcode;
			this.fpname = fpname;
			this.fbday = fbday;
			this.fsex = fsex;
			this.checkDate = checkDate;
			// The twelfth parameter is spelled reamrk but is stored in remark, which getRemark
			// returns.
			this.remark = reamrk;
		}
		public String getFmbsid() {
			return fmbsid;
		}

		public void setFmbsid(String fmbsid) {
			this.fmbsid = fmbsid;
		}

		public String getFmonitortype() {
			return fmonitortype;
		}
		public void setFmonitortype(String fmonitortype) {
			this.fmonitortype = fmonitortype;
		}
		/**
		 * Returns the reading text exactly as stored; this class does no unit conversion or range
		 * check.
		 */
		public String getFmonitorvalue() {
			return fmonitorvalue;
		}

		public void setFmonitorvalue(String fmonitorvalue) {
			this.fmonitorvalue = fmonitorvalue;
		}
		public String getFcreateuserid() {
			return fcreateuserid;
		}
		public void setFcreateuserid(String fcreateuserid) {
			this.fcreateuserid = fcreateuserid;
		}
		public String getFcreateusername() {
			return fcreateusername;
		}
		public void setFcreateusername(String fcreateusername) {
			this.fcreateusername = fcreateusername;
		}
		public String getFfpersonid() {
			return ffpersonid;
		}
		public void setFfpersonid(String ffpersonid) {
			this.ffpersonid = ffpersonid;
		}
		public String getFpcode() {
			return fpcode;
		}
		public void setFpcode(String fpcode) {
			this.fpcode = fpcode;
		}
		public String getFpname() {
			return fpname;
		}
		public void setFpname(String fpname) {
			this.fpname = fpname;
		}
		/**
		 * The birthday is kept as the caller's string, so any age calculation parses it outside
		 * this class.
		 */
		public String getFbday() {
			return fbday;
		}
		public void setFbday(String fbday) {
			this.fbday = fbday;
		}
		public String getFsex() {
			return fsex;
		}
		public void setFsex(String fsex) {
			this.fsex = fsex;
		}

		public String getCheckDate() {
			return checkDate;
		}

		public void setCheckDate(String checkDate) {
			this.checkDate = checkDate;
		}

	public String getRemark() {
		return remark;
	}

	/**
	 * The remark can be changed after construction; passing null clears it.
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
