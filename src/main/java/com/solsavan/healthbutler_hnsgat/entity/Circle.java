/*
 * Holds one circle as fifteen string fields, filled all at once by a constructor that takes every
 * field in declaration order, then read or changed through plain accessors. Counts such as the
 * member number and the post amount are kept as text, so any arithmetic on them needs parsing
 * first. A nested Color enum is declared inside the class.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

public class Circle implements Serializable {

	/**
	 * Fixed version number for Java serialisation; changing it makes copies serialised earlier
	 * fail to load.
	 */
	private static final long serialVersionUID = 1L;
	/*
	 * id
圈子名称
圈子描述
成员数
圈子状态
添加人
添加人名称（昵称）
添加时间
圈子分类
圈子分类名称
加入人
加入圈子身份
圈子头像
圈子贴子数量
圈子成员
*/
	private String id;
	/**
	 * Each label in the comment above matches one field in order, so name is the circle name,
	 * number is the member count and members holds the circle's members, all as strings.
	 */
	private String name;
	private String description;
	private String number;
	private String state;
	private String addPersonId;
	private String addPersonNick;
	private String addDate;
	private String classifyId;
	private String classifyName;
	private String joinPersonId;
	private String addCircleIdentify;
	private String iconUrl;
	private String bbsAmount;
	private String members;

	/**
	 * There is no no-arg constructor, so every Circle is built with all fifteen values at once.
	 * All the arguments are Strings, so swapping two of them compiles without error and must be
	 * checked by position.
	 */
	public Circle(String id, String name, String description, String number, String state, String addPersonId, String addPersonNick, String addDate, String classifyId, String classifyName, String joinPersonId, String addCircleIdentify, String iconUrl, String bbsAmount, String members) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.number = number;
		this.state = state;
		this.addPersonId = addPersonId;
		this.addPersonNick = addPersonNick;
		this.addDate = addDate;
		this.classifyId = classifyId;
		this.classifyName = classifyName;
		this.joinPersonId = joinPersonId;
		this.addCircleIdentify = addCircleIdentify;
		this.iconUrl = iconUrl;
		this.bbsAmount = bbsAmount;
		this.members = members;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAddPersonId() {
		return addPersonId;
	}

	public void setAddPersonId(String addPersonId) {
		this.addPersonId = addPersonId;
	}

	public String getAddPersonNick() {
		return addPersonNick;
	}

	public void setAddPersonNick(String addPersonNick) {
		this.addPersonNick = addPersonNick;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public String getClassifyId() {
		return classifyId;
	}

	public void setClassifyId(String classifyId) {
		this.classifyId = classifyId;
	}

	public String getClassifyName() {
		return classifyName;
	}

	public void setClassifyName(String classifyName) {
		this.classifyName = classifyName;
	}

	public String getJoinPersonId() {
		return joinPersonId;
	}

	public void setJoinPersonId(String joinPersonId) {
		this.joinPersonId = joinPersonId;
	}

	public String getAddCircleIdentify() {
		return addCircleIdentify;
	}

	public void setAddCircleIdentify(String addCircleIdentify) {
		this.addCircleIdentify = addCircleIdentify;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getBbsAmount() {
		return bbsAmount;
	}

	public void setBbsAmount(String bbsAmount) {
		this.bbsAmount = bbsAmount;
	}

	public String getMembers() {
		return members;
	}

	public void setMembers(String members) {
		this.members = members;
	}

	/**
	 * The four constants get ordinals 0 to 3 in declaration order, so inserting or reordering
	 * constants changes any ordinal stored elsewhere.
	 */
	public enum Color {

		RED,
		GREEN,
		BLANK,
		YELLOW
	}
}
