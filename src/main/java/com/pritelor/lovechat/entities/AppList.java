/*
 * A data holder for one offered app: its display fields (name, icon URL, hearts, note), the link
 * AppAdapter opens, and the take, user id and user name that AppAdapter copies into install
 * preferences on click. Every field has a plain getter and setter with no checks or logic.
 */
package com.pritelor.lovechat.entities;

public class AppList {

	private int Id;

	public int getId() {
		return Id;
	}
	public void setId(int Id) {
		this.Id = Id;
	}

	private String AppName;

	public String getAppName() {
		return AppName;
	}
	public void setAppName(String AppName) {
		this.AppName = AppName;
	}

	private String AppUrl;

	public String getAppUrl() {
		return AppUrl;
	}
	public void setAppUrl(String AppUrl) {
		this.AppUrl = AppUrl;
	}

	private String AppIcon;

	public String getAppIcon() {
		return AppIcon;
	}
	public void setAppIcon(String AppIcon) {
		this.AppIcon = AppIcon;
	}

	private int AppHearts;

	public int getAppHearts() {
		return AppHearts;
	}
	public void setAppHearts(int AppHearts) {
		this.AppHearts = AppHearts;
	}

	/**
	 * AppAdapter stores this under INSTALL_TAKE when the entry's download link is clicked.
	 */
	private int Take;

	public int getTake() {
		return Take;
	}
	public void setTake(int Take) {
		this.Take = Take;
	}

	private String AppNote;

	public String getAppNote() {
		return AppNote;
	}
	public void setAppNote(String AppNote) {
		this.AppNote = AppNote;
	}

	private String UserID;

	public String getUserID() {
		return UserID;
	}
	public void setUserID(String UserID) {
		this.UserID = UserID;
	}

	private String UserName;

	public String getUserName() {
		return UserName;
	}
	public void setUserName(String UserName) {
		this.UserName = UserName;
	}
	}
