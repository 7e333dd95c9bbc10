/*
 * Holds one installed app for the list screens: the label, the icon, the check flag and three
 * values that each come as a raw number plus a display string. The number and its string are set
 * by separate setters, so whoever sets one must also set the other. No setter checks its value,
 * and a field that is never set stays null, 0 or false.
 */
package com.miberia.supercleanmaster.model;

import android.graphics.drawable.Drawable;

/**
 * 一个已安装应用在软件管理列表中的信息
 */
public class AppInfo {
	private String appLabel;
	private String pkgName;
	private Drawable appIcon;
	private long firstInstallTime;
	private String firstInstallTimeString;
	/**
	 * The mark for deletion; the row's check box writes it on a tap and reads it back on every
	 * draw.
	 */
	private boolean checked;
	/**
	 * Total of cache, data and code bytes; for example, the test's Mail app gives 1000 + 2000 +
	 * 5000 = 8000.
	 */
	private long pkgSizeLong;
	private String myPkgSize;
	private double frequency;
	private String freqToShow;

	public String getAppLabel() {
		return appLabel;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public long getFirstInstallTime() {
		return firstInstallTime;
	}

	public void setFirstInstallTime(long firstInstallTime) {
		this.firstInstallTime = firstInstallTime;
	}

	public String getFirstInstallTimeString() {
		return firstInstallTimeString;
	}

	public void setFirstInstallTimeString(String firstInstallTimeString) {
		this.firstInstallTimeString = firstInstallTimeString;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public long getPkgSizeLong() {
		return pkgSizeLong;
	}

	public void setPkgSizeLong(long pkgSizeLong) {
		this.pkgSizeLong = pkgSizeLong;
	}

	public String getMyPkgSize() {
		return myPkgSize;
	}

	public void setMyPkgSize(String myPkgSize) {
		this.myPkgSize = myPkgSize;
	}

	public double getFrequency() {
		return frequency;
	}

	public void setFrequency(double frequency) {
		this.frequency = frequency;
	}

	public String getFreqToShow() {
		return freqToShow;
	}

	public void setFreqToShow(String freqToShow) {
		this.freqToShow = freqToShow;
	}
}
