/*
 * Shows the formatted total size from getMyPkgSize in the info line; the rows keep the order of
 * the list it is given.
 */
package com.miberia.supercleanmaster.adapter;

import android.content.Context;

import com.miberia.supercleanmaster.model.AppInfo;

import java.util.List;

/**
 * 按大小排列的用户应用：每行显示应用大小
 */
public class BrowseSizeInfoAdapter extends BrowseApplicationInfoAdapter {

	public BrowseSizeInfoAdapter(Context context, List<AppInfo> apps) {
		super(context, apps);
	}

	@Override
	protected String getInfoText(AppInfo appInfo) {
		return appInfo.getMyPkgSize();
	}
}
