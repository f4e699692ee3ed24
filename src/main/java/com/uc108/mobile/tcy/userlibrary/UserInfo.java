/*
 * Holds one remembered account: name, password, user id, remember flag, phone number and login
 * type. Name and phone number have no setters, so they are filled only by the store's writes by
 * field name. Renaming any field breaks that lookup.
 */
package com.uc108.mobile.tcy.userlibrary;

/**
 * One remembered account. The native store (UserUtils) fills the fields directly by their names.
 */
public class UserInfo {
	private String name;
	private String password;
	private int userId;
	private boolean remember;
	private String phoneNum;
	/** AppProtocol.LOGINTYPE ordinal. */
	private int type;

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public boolean getRemember() {
		return remember;
	}

	public void setRemember(boolean remember) {
		this.remember = remember;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
