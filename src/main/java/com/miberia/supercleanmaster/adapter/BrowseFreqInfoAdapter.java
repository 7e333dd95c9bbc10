/*
 * Shows the frequency text from getFreqToShow in the info line and keeps the check box; the rows
 * keep the order of the list it is given.
 */
package com.miberia.supercleanmaster.adapter;

import android.content.Context;

import com.miberia.supercleanmaster.model.AppInfo;

import java.util.List;

/**
 * 按使用频率排列的用户应用：每行显示频率文字
 */
public class BrowseFreqInfoAdapter extends BrowseApplicationInfoAdapter {

	public BrowseFreqInfoAdapter(Context context, List<AppInfo> apps) {
		super(context, apps);
	}

	@Override
	protected String getInfoText(AppInfo appInfo) {
		return appInfo.getFreqToShow();
	}
}
