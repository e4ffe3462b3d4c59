/*
 * Holds one group for MyIntegralAdapter: the menu name and score shown in the group row, and the
 * list of ChildDataModel rows shown under it.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.myintegral.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

import java.util.List;

public class MyIntegralMenuModel extends BaseModel{
	
	private String   menuname; 
	private String   score; 
	/**
	 * May be left null; the adapter then reports zero children for this group.
	 */
	private List<ChildDataModel> childlist;
	
	   
	public String getMenuname() {
		return menuname;
	}
	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public List<ChildDataModel> getChildlist() {
		return childlist;
	}
	public void setChildlist(List<ChildDataModel> childlist) {
		this.childlist = childlist;
	}
	
	


}
