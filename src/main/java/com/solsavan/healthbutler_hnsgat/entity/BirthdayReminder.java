package com.solsavan.healthbutler_hnsgat.entity;

/**
 * Every field is a String, including dates and the day count, so callers parse them before doing
 * arithmetic.
 */
public class BirthdayReminder {
	private String fid;// 分享id
	private String headimage;// 人员头像
	private String fname;// 人员姓名
	private String fbirthday;// 生日日期
	private String fcompname;// 部门
	/**
	 * Day difference from today to the birthday, kept as a string.
	 */
	private String fdaycount;// 今天减生日
	private String fphone;// 手机
	/**
	 * Zero-padded form of the birthday, stored separately from fbirthday; the two are not kept in
	 * sync.
	 */
	private String ftwodaybirthday; // 补零后的生日
	/**
	 * 八参构造器 fid, headimage, fname, fbirthday, fcompname, fdaycount, fphone, ftwodaybirthday
	 * 
	 * @param fid
	 *            分享id
	 * @param headimage
	 *            人员头像
	 * @param fname
	 *            人员姓名
	 * @param fbirthday
	 *            生日日期
	 * @param fcompname
	 *            部门
	 * @param fdaycount
	 *            今天减生日
	 * @param fphone
	 *            手机
	 * @param ftwodaybirthday
	 *            补零后的生日
	 * 
	 */
	public BirthdayReminder(String fid, String headimage, String fname, String fbirthday, String fcompname,
							String fdaycount,String fphone,String ftwodaybirthday) {
		super();
		this.fid = fid;
		this.headimage = headimage;
		this.fname = fname;
		this.fbirthday = fbirthday;
		this.fcompname = fcompname;
		this.fdaycount = fdaycount;
		this.fphone = fphone;
		this.ftwodaybirthday = ftwodaybirthday;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getHeadimage() {
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public String getFbirthday() {
		return fbirthday;
	}
	public void setFbirthday(String fbirthday) {
		this.fbirthday = fbirthday;
	}
	public String getFcompname() {
		return fcompname;
	}
	public void setFcompname(String fcompname) {
		this.fcompname = fcompname;
	}
	public String getFdaycount() {
		return fdaycount;
	}
	public void setFdaycount(String fdaycount) {
		this.fdaycount = fdaycount;
	}

	public String getFphone() {
		return fphone;
	}

	public void setFphone(String fphone) {
		this.fphone = fphone;
	}
	public String getFtwodaybirthday() {
		return ftwodaybirthday;
	}

	public void setFtwodaybirthday(String ftwodaybirthday) {
		this.ftwodaybirthday = ftwodaybirthday;
	}
}
