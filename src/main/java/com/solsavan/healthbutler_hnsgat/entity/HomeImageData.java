/*
 * Holds one image entry (id, path, link and name) read from JSON by Jackson 1.x, plus a flag that
 * has no JSON annotation.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class HomeImageData implements Serializable{

	@JsonProperty("fid")
	private String fid;//图片id
	/**
	 * The JSON key here is "fpicnamesd", not the field name, so input must use that key for
	 * fpicpath to be filled.
	 */
	@JsonProperty("fpicnamesd")
	private String fpicpath;//图片路径
	@JsonProperty("flink")
	private String flink;//图片链接地址
	@JsonProperty("fpicname")
	private String fpicname;//图片名称
	private String flag;
	
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public HomeImageData() {
	}
	/**
	 * Parameter order is fid, flink, fpicname, fpicpath, which differs from field order; a value
	 * passed second lands in flink, not fpicpath.
	 */
	public HomeImageData(String fid, String flink, String fpicname,
			String fpicpath,String flag) {
		super();
		this.fid = fid;
		this.flink = flink;
		this.fpicname = fpicname;
		this.fpicpath = fpicpath;
		this.flag = flag;
	}
	/**
	 * flag is not a parameter here, so it keeps its default null until setFlag is called.
	 */
	public HomeImageData(String fid, String flink, String fpicname,
			String fpicpath) {
		super();
		this.fid = fid;
		this.flink = flink;
		this.fpicname = fpicname;
		this.fpicpath = fpicpath;
		this.flag = flag;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getFpicpath() {
		return fpicpath;
	}
	public void setFpicpath(String fpicpath) {
		this.fpicpath = fpicpath;
	}
	public String getFlink() {
		return flink;
	}
	public void setFlink(String flink) {
		this.flink = flink;
	}
	public String getFpicname() {
		return fpicname;
	}
	public void setFpicname(String fpicname) {
		this.fpicname = fpicname;
	}
	
}
