/*
 * Keeps the size line but hides the check box, so these rows can't be marked; the box is still
 * bound, just GONE.
 */
package com.miberia.supercleanmaster.adapter;

import android.content.Context;

import com.miberia.supercleanmaster.model.AppInfo;

import java.util.List;

/**
 * 系统应用列表：显示大小，不能选择删除
 */
public class BrowseSysInfoAdapter extends BrowseSizeInfoAdapter {

	public BrowseSysInfoAdapter(Context context, List<AppInfo> apps) {
		super(context, apps);
	}

	@Override
	protected boolean hasCheckBox() {
		return false;
	}
}
