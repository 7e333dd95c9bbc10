/*
 * Fills each browse_app_item row from one AppInfo of the list with an icon, a label, one info line
 * and a check box. getView asks getInfoText and hasCheckBox on every bind, so the subclasses
 * change only those two hooks. The check state lives in the AppInfo and not in the view: a tap
 * copies the box into the item, and every draw copies the item back into the box.
 */
package com.miberia.supercleanmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.miberia.supercleanmaster.R;
import com.miberia.supercleanmaster.model.AppInfo;

import java.util.List;

/**
 * 用户应用列表的适配器：每行显示图标、名称、安装日期和选择框。
 * The other adapters of the screen differ only in the text below the label and in the check box.
 */
public class BrowseApplicationInfoAdapter extends BaseAdapter {
	/**
	 * Kept as passed, not copied, so the caller's later changes to this list show on the next
	 * redraw.
	 */
	private List<AppInfo> mlistAppInfo;
	private LayoutInflater inflater;

	public BrowseApplicationInfoAdapter(Context context, List<AppInfo> apps) {
		inflater = LayoutInflater.from(context);
		mlistAppInfo = apps;
	}

	@Override
	public int getCount() {
		return mlistAppInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mlistAppInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is, and every view in it is reset below so nothing from
			// its earlier item stays.
			convertView = inflater.inflate(R.layout.browse_app_item, parent, false);
		}
		final AppInfo appInfo = mlistAppInfo.get(position);
		((ImageView)convertView.findViewById(R.id.app_icon)).setImageDrawable(appInfo.getAppIcon());
		((TextView)convertView.findViewById(R.id.app_label)).setText(appInfo.getAppLabel());
		((TextView)convertView.findViewById(R.id.app_info)).setText(getInfoText(appInfo));
		final CheckBox check = convertView.findViewById(R.id.app_check);
		// The activity clears the flags and redraws, so the box is bound on every draw.
		check.setChecked(appInfo.getChecked());
		check.setVisibility(hasCheckBox() ? View.VISIBLE : View.GONE);
		// A new listener replaces the recycled row's one, so a tap always updates the item drawn
		// now and not the one drawn before.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The box has already toggled when onClick runs, so isChecked gives the new state.
				appInfo.setChecked(check.isChecked());
			}
		});
		return convertView;
	}

	protected String getInfoText(AppInfo appInfo) {
		return appInfo.getFirstInstallTimeString();
	}

	protected boolean hasCheckBox() {
		return true;
	}
}
