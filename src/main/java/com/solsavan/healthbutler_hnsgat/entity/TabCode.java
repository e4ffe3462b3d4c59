/*
 * Serializable record of an id, a name and the two codes lmlb and lmbm, all Strings. Each of the
 * four constructors fills a longer prefix of that order and leaves the rest null until a setter is
 * called.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

//功能列表
public class TabCode implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// 主键
	private String name;// 名称
	private String lmlb;// 栏目类别
	private String lmbm;// 栏目编码

	/**
	 * Only name is set here; id, lmlb and lmbm start as null.
	 */
	public TabCode(String name) {
		super();
		this.name = name;
	}

	/**
	 * Sets id and name only; lmlb and lmbm start as null.
	 */
	public TabCode(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	/**
	 * lmbm stays null until setLmbm is called.
	 */
	public TabCode(String id, String name, String lmlb) {
		super();
		this.id = id;
		this.name = name;
		this.lmlb = lmlb;
	}

	public TabCode(String id, String name, String lmlb, String lmbm) {
		super();
		this.id = id;
		this.name = name;
		this.lmlb = lmlb;
		this.lmbm = lmbm;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLmlb() {
		return lmlb;
	}

	public void setLmlb(String lmlb) {
		this.lmlb = lmlb;
	}

	public String getLmbm() {
		return lmbm;
	}

	public void setLmbm(String lmbm) {
		this.lmbm = lmbm;
	}

}
