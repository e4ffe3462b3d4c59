/*
 * Pairs a circle id with its name as two strings, set together by the only constructor and read or
 * replaced through the accessors.
 */
package com.solsavan.healthbutler_hnsgat.entity;

public class CircleAdd {
	private String id;
	private String cricleName;

	public CircleAdd(String id, String cricleName) {
		this.id = id;
		this.cricleName = cricleName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCricleName() {
		return cricleName;
	}

	public void setCricleName(String cricleName) {
		this.cricleName = cricleName;
	}
}
