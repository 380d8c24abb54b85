/*
 * Holds one software record in plain fields: a Chinese and an English name, an APK package name, a
 * file path and an int type. The id, the English name and stype can only be set here, because the
 * class has no getters for them.
 */
package com.tellarix.system.info;

/**
 * softdetail表中的一行：软件名称、包名和它在SD卡上的目录
 */
public class APPPathInfo {

	private int id;

	private String softChinesename;

	private String softEnglishname;

	private String apkname;

	private String filepath;

	private int stype;

	public void setId(int id) {
		this.id = id;
	}

	public String getSoftChinesename() {
		return softChinesename;
	}

	public void setSoftChinesename(String softChinesename) {
		this.softChinesename = softChinesename;
	}

	public void setSoftEnglishname(String softEnglishname) {
		this.softEnglishname = softEnglishname;
	}

	public String getApkname() {
		return apkname;
	}

	public void setApkname(String apkname) {
		this.apkname = apkname;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public void setStype(int stype) {
		this.stype = stype;
	}
}
