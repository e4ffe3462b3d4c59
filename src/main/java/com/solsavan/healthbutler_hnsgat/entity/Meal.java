/*
 * Holds one diet component as five strings set together by the single constructor and afterwards
 * read or replaced one by one; the class is neither serializable nor given a no-argument
 * constructor.
 */
package com.solsavan.healthbutler_hnsgat.entity;

/**
 * "饮食"数据的实体对象
 */
public class Meal {
	/**
	 * Any string is accepted; the listed codes are not checked anywhere in this class.
	 */
	private String ftype;                           //饮食成分值 11,21,31,41,51,61,71,81,91
	private String ftypename;                       //成分名称
	private String fmealvalue;                      //成分值
	private String fycl;                            //单位
	private String fremark;                         //健康推介
	public Meal(String ftype, String ftypename, String fmealvalue, String fycl,
			String fremark) {
		super();
		this.ftype = ftype;
		this.ftypename = ftypename;
		this.fmealvalue = fmealvalue;
		this.fycl = fycl;
		this.fremark = fremark;
	}
	public String getFtype() {
		return ftype;
	}
	public void setFtype(String ftype) {
		this.ftype = ftype;
	}
	public String getFtypename() {
		return ftypename;
	}
	public void setFtypename(String ftypename) {
		this.ftypename = ftypename;
	}
	/**
	 * Returns the value as stored text; callers needing a number must parse it.
	 */
	public String getFmealvalue() {
		return fmealvalue;
	}
	public void setFmealvalue(String fmealvalue) {
		this.fmealvalue = fmealvalue;
	}
	public String getFycl() {
		return fycl;
	}
	public void setFycl(String fycl) {
		this.fycl = fycl;
	}
	public String getFremark() {
		return fremark;
	}
	public void setFremark(String fremark) {
		this.fremark = fremark;
	}

	
}
