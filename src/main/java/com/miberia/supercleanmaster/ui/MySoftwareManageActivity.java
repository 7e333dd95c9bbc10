/*
 * Lists installed apps in four tabs: user apps by install date, by launch frequency and by size,
 * plus system apps. A background GetInfo thread fills the user and system lists and asks the
 * package manager for each package's size. It then messages the main-thread handler, which sorts
 * by install time and shows the first tab. Size callbacks gather totals in a shared map, and once
 * the callback count equals the package count a broadcast makes ShowReceiver copy the sizes into
 * both lists. Checked user apps are sent to the system uninstall screen, and the removal broadcast
 * drops them from the user list.
 */
package com.miberia.supercleanmaster.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.miberia.supercleanmaster.R;
import com.miberia.supercleanmaster.adapter.BrowseApplicationInfoAdapter;
import com.miberia.supercleanmaster.adapter.BrowseFreqInfoAdapter;
import com.miberia.supercleanmaster.adapter.BrowseSizeInfoAdapter;
import com.miberia.supercleanmaster.adapter.BrowseSysInfoAdapter;
import com.miberia.supercleanmaster.model.AppInfo;
import com.etiennelawlor.quickreturn.library.enums.QuickReturnType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MySoftwareManageActivity extends Activity{
	// 用于判断是否是用户程序还是系统程序
	private List<AppInfo> mlistAppInfo = null;
	/**
	 * System apps and updated system apps, shown only on the system tab; swap and the three sorts
	 * work on mlistAppInfo only, so this list keeps its load order.
	 */
	private List<AppInfo> mlistSysInfo = null;
	/**
	 * Type codes; checkAppType returns only UNKNOW_APP, USER_APP or SYSTEM_REF_APP.
	 */
	public static final int UNKNOW_APP = 0;
	public static final int USER_APP = 1;
	public static final int SYSTEM_APP = 2;
	public static final int SYSTEM_UPDATE_APP = 4;
	public static final int SYSTEM_REF_APP = 6;
	/**
	 * Scratch values that each size callback overwrites under the activity lock; only map keeps a
	 * total per package.
	 */
	private long cachesize;
	private long datasize;
	private long codesize;
	private long totalsize;
	/**
	 * Package name to total bytes (cache + data + code) as a boxed Long, filled by the size
	 * callbacks and read by ShowReceiver, which casts each value back to long.
	 */
	HashMap<String,Object> map;
	/**
	 * Action of the broadcast that is sent once completeCount reaches count.
	 */
	private static final String DYNAMICACTION="com.byread.dynamic";
	Button mDate;
	Button mFreq;
	Button mSize;
	Button mSystem;
	Button mDelete;
	private int curPos;
	// Set once GetInfo has filled the lists; the tabs do nothing before that.
	private boolean loaded;
	ListView listView;
	private BrowseApplicationInfoAdapter browseAppAdapter;
	private BrowseSysInfoAdapter browseSysAdapter;
	private BrowseFreqInfoAdapter browseFreqAdapter;
	private BrowseSizeInfoAdapter browseSizeInfoAdapter;
	Handler handler;
	/**
	 * Number of installed packages seen by getInstalledApps; it is compared against completeCount.
	 */
	private int count;
	/**
	 * Size callbacks received so far; only onGetStatsCompleted changes it after onCreate.
	 */
	private int completeCount;
	UninstallReceiver mUninstallReceiver;
	ShowReceiver mShowReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.software_manage);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		mUninstallReceiver = new UninstallReceiver();
		// Removal broadcasts carry a "package:" data URI, and a filter with no data scheme matches
		// only intents without data, so the scheme is required.
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(mUninstallReceiver, filter);

		mShowReceiver = new ShowReceiver();
		IntentFilter filter1 = new IntentFilter(DYNAMICACTION);
		registerReceiver(mShowReceiver, filter1);

        listView = findViewById(R.id.listview);
		mDate = findViewById(R.id.date);
		mFreq = findViewById(R.id.freq);
		mSize = findViewById(R.id.softsize);
		mSystem = findViewById(R.id.system);
		mDelete = findViewById(R.id.delete);
		// The lists are created before the adapter, so browseAppAdapter holds these same
		// instances, which GetInfo then fills in place.
		mlistAppInfo = new ArrayList<AppInfo>();
		mlistSysInfo = new ArrayList<AppInfo>();
		map = new HashMap<String,Object>();
		curPos = 0;
		count = 0;
		completeCount = 0;
		browseAppAdapter = new BrowseApplicationInfoAdapter(this, mlistAppInfo);
		// Created on the main thread, so handleMessage runs there; GetInfo sends it one empty
		// message when loading is done.
		handler = new Handler(){
			public void handleMessage(Message msg){
				loaded = true;
				// Newest install first, as quickSortInstallTime orders descending.
				quickSortInstallTime(0, mlistAppInfo.size()-1);
				browseAppAdapter.notifyDataSetChanged();

				int footerHeight = getResources().getDimensionPixelSize(R.dimen.footer_height);
				// Passes mDelete as the footer view and footerHeight as its distance, so the
				// library can move the delete button as the list scrolls.
				listView.setOnScrollListener(new QuickReturnListViewOnScrollListener(QuickReturnType.FOOTER, null, 0, mDelete,
						footerHeight));

				listView.setAdapter(browseAppAdapter);
				mDelete.setVisibility(View.VISIBLE);
			}
		};

		// The loading thread starts before the listeners below are bound, and they check loaded
		// because clicks can arrive before it finishes.
		initView();

		mDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// curPos is 0 for date, 1 for frequency, 2 for size and 3 for system. Tapping the
				// tab already shown, or any tab while GetInfo is still filling the lists, does nothing.
				if(curPos != 0 && loaded) {
					curPos = 0;
					mDate.setTextColor(getResources().getColor(
							R.color.white));
					mDate.setBackgroundColor(getResources().getColor(
							R.color.button_press));
					mFreq.setTextColor(getResources().getColor(
							R.color.black));
					mFreq.setBackgroundColor(getResources().getColor(
							R.color.button_color));
					mSize.setTextColor(getResources().getColor(
							R.color.black));
					mSize.setBackgroundColor(getResources().getColor(
							R.color.button_color));
					mSystem.setTextColor(getResources().getColor(
							R.color.black));
					mSystem.setBackgroundColor(getResources().getColor(
							R.color.button_color));
					// Clearing every check on a tab change means the delete button only acts on
					// apps ticked in the tab now shown.
					for(int i = 0;i < mlistAppInfo.size();i++){
						mlistAppInfo.get(i).setChecked(false);
					}

					quickSortInstallTime(0, mlistAppInfo.size()-1);
					browseAppAdapter.notifyDataSetChanged();
					listView.setAdapter(browseAppAdapter);
					mDelete.setVisibility(View.VISIBLE);
				}
			}
		});

		mFreq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(curPos != 1 && loaded) {
					curPos = 1;
					mDate.setTextColor(getResources().getColor(
							R.color.black));
					mDate.setBackgroundColor(getResources().getColor(
							R.color.button_color));
					mFreq.setTextColor(getResources().getColor(
							R.color.white));
					mFreq.setBackgroundColor(getResources().getColor(
							R.color.button_press));
					mSize.setTextColor(getResources().getColor(
							R.color.black));
					mSize.setBackgroundColor(getResources().getColor(
							R.color.button_color));
					mSystem.setTextColor(getResources().getColor(
							R.color.black));
					mSystem.setBackgroundColor(getResources().getColor(
							R.color.button_color));
					for(int i = 0;i < mlistAppInfo.size();i++){
						mlistAppInfo.get(i).setChecked(false);
					}

					// sortFrequency computes the frequencies, sorts, sets its own adapter and
					// shows the delete button.
					sortFrequency();
				}
			}
		});

		mSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(curPos != 2 && loaded) {
					curPos = 2;
					mDate.setTextColor(getResources().getColor(
							R.color.black));
					mDate.setBackgroundColor(getResources().getColor(
							R.color.button_color));
					mFreq.setTextColor(getResources().getColor(
							R.color.black));
					mFreq.setBackgroundColor(getResources().getColor(
							R.color.button_color));
					mSize.setTextColor(getResources().getColor(
							R.color.white));
					mSize.setBackgroundColor(getResources().getColor(
							R.color.button_press));
					mSystem.setTextColor(getResources().getColor(
							R.color.black));
					mSystem.setBackgroundColor(getResources().getColor(
							R.color.button_color));

					for(int i = 0;i < mlistAppInfo.size();i++){
						mlistAppInfo.get(i).setChecked(false);
					}
					// Largest total size first, using the values ShowReceiver copied into each
					// AppInfo.
					quickSortSize(0, mlistAppInfo.size()-1);
					browseSizeInfoAdapter = new BrowseSizeInfoAdapter(
							MySoftwareManageActivity.this, mlistAppInfo);
					listView.setAdapter(browseSizeInfoAdapter);
					mDelete.setVisibility(View.VISIBLE);
				}
			}
		});

		mSystem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(curPos != 3 && loaded) {
					curPos = 3;
					mDate.setTextColor(getResources().getColor(
							R.color.black));
					mDate.setBackgroundColor(getResources().getColor(
							R.color.button_color));
					mFreq.setTextColor(getResources().getColor(
							R.color.black));
					mFreq.setBackgroundColor(getResources().getColor(
							R.color.button_color));
					mSize.setTextColor(getResources().getColor(
							R.color.black));
					mSize.setBackgroundColor(getResources().getColor(
							R.color.button_color));
					mSystem.setTextColor(getResources().getColor(
							R.color.white));
					mSystem.setBackgroundColor(getResources().getColor(
							R.color.button_press));

					// The system list has no delete action, so the button is hidden here and shown
					// again by the other three tabs.
					browseSysAdapter = new BrowseSysInfoAdapter(
							MySoftwareManageActivity.this, mlistSysInfo);
					listView.setAdapter(browseSysAdapter);
					mDelete.setVisibility(View.GONE);
				}
			}
		});

		mDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// One uninstall screen is started per checked app, in list order; the list itself
				// changes only when UninstallReceiver gets the removal broadcast.
				for(int i = 0;i < mlistAppInfo.size();i++){
					if(mlistAppInfo.get(i).getChecked()){
						Log.e("SearchPackageName", mlistAppInfo.get(i).getAppLabel());
						Uri uri = Uri.parse("package:"+mlistAppInfo.get(i).getPkgName());
						Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, uri);
						startActivity(uninstallIntent);
					}
				}
			}
		});
	}

	/**
	 * Runs getInstalledApps off the main thread; handler receives the completion message.
	 */
	private void initView(){
		GetInfo getInfo = new GetInfo(handler);
		getInfo.start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);

	}

	/**
	 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the default time zone; getInstalledApps
	 * splits on the space and keeps only the "yyyy-MM-dd" part.
	 */
	public static String GetStringFromLong(long timestamp) {
		String date;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dt = new java.sql.Date(timestamp);
		date = sdf.format(dt);
		return date;
	}

	/**
	 * The message is sent when getInstalledApps returns, not when the size callbacks finish; sizes
	 * reach the lists later through ShowReceiver.
	 */
	class GetInfo extends Thread{
		Handler handler;

		public GetInfo(Handler handler){
			this.handler = handler;
		}

		public void run(){
			getInstalledApps();

			Message mg = handler.obtainMessage();
			handler.sendMessage(mg);
		}
	}
	/**
	 * 获取已安装的应用，按类型分到用户应用和系统应用列表，并查询其大小
	 */
	private void getInstalledApps() {
		int userPos = 0;
		int sysPos = 0;
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
		// count covers every installed package and is later compared with the number of size
		// callbacks received.
		count = packs.size();
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			AppInfo newInfo= new AppInfo();

			newInfo.setFirstInstallTime(p.firstInstallTime);
			newInfo.setAppLabel(p.applicationInfo
					.loadLabel(getPackageManager()).toString());

			newInfo.setPkgName(p.packageName);
			newInfo.setAppIcon(p.applicationInfo.loadIcon(getPackageManager()));
			String[] dateAndTime = GetStringFromLong(newInfo.getFirstInstallTime()).split(" ");
			newInfo.setFirstInstallTimeString(dateAndTime[0]);
			newInfo.setChecked(false);

			// 判断应用类型并查询包的大小
			int type = checkAppType(newInfo.getPkgName());
			if (type == USER_APP) {
				mlistAppInfo.add(newInfo);
				// userPos and sysPos are each app's index in its own list at the time it is added, and
				// they are passed on to the size observer.
				userPos++;
				try{
					Log.e("SearchPackageName",(userPos-1)+" "+p.packageName);
					// A failed size query is logged here so the loop carries on with the next
					// package.
					queryPackageSize(p.packageName, userPos-1,type);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else if(type == SYSTEM_REF_APP){
				mlistSysInfo.add(newInfo);
				sysPos++;
				try{
					queryPackageSize(p.packageName, sysPos-1,type);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Sorts mlistAppInfo between the two indexes in place, newest install first: i skips items
	 * newer than the middle pivot, j skips older ones, and the pair is swapped where both stop.
	 * For times 3,1,2 the pivot is 1; i stops at index 1, j stops at index 2, and the swap gives
	 * 3,2,1. The left part (0,1) is then sorted again and keeps 3,2.
	 */
	private void quickSortInstallTime(int lowerIndex, int higherIndex) {
		if (lowerIndex >= higherIndex)
			return;
		int i = lowerIndex;
		int j = higherIndex;
		// calculate pivot number, I am taking pivot as middle index number
		long pivot = mlistAppInfo.get((higherIndex-lowerIndex)/2+lowerIndex).getFirstInstallTime();
		// Divide into two arrays
		while (i <= j) {
			while (mlistAppInfo.get(i).getFirstInstallTime() > pivot) {
				i++;
			}
			while (mlistAppInfo.get(j).getFirstInstallTime() < pivot) {
				j--;
			}
			if (i <= j) {
				swap(i, j);
				i++;
				j--;
			}
		}
		// call quickSort() method recursively
		if (lowerIndex < j)
			quickSortInstallTime(lowerIndex, j);
		if (i < higherIndex)
			quickSortInstallTime(i, higherIndex);
	}

	/**
	 * Swaps two entries of mlistAppInfo only; all three sorts use it.
	 */
	private void swap(int i, int j) {
		AppInfo temp = mlistAppInfo.get(i);
		mlistAppInfo.set(i,mlistAppInfo.get(j));
		mlistAppInfo.set(j,temp);
	}

	/**
	 * Same partition scheme as quickSortInstallTime, keyed on getPkgSizeLong, largest first.
	 */
	private void quickSortSize(int lowerIndex, int higherIndex) {
		if (lowerIndex >= higherIndex)
			return;
		int i = lowerIndex;
		int j = higherIndex;
		// calculate pivot number, I am taking pivot as middle index number
		long pivot = mlistAppInfo.get((higherIndex-lowerIndex)/2+lowerIndex).getPkgSizeLong();
		// Divide into two arrays
		while (i <= j) {
			while (mlistAppInfo.get(i).getPkgSizeLong() > pivot) {
				i++;
			}
			while (mlistAppInfo.get(j).getPkgSizeLong() < pivot) {
				j--;
			}
			if (i <= j) {
				swap(i, j);
				i++;
				j--;
			}
		}
		// call quickSort() method recursively
		if (lowerIndex < j)
			quickSortSize(lowerIndex, j);
		if (i < higherIndex)
			quickSortSize(i, higherIndex);
	}


	/**
	 * 判断当前应用程序的类型
	 * @param pname
	 * @return
	 */
	private int checkAppType(String pname) {
		// Stays UNKNOW_APP if the package manager cannot find the name.
		int type = UNKNOW_APP;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(pname, 0);
			// Either flag makes the package SYSTEM_REF_APP, so updated system apps join the system
			// list.
			if (isSystemApp(pInfo) || isSystemUpdateApp(pInfo)) {
				type=SYSTEM_REF_APP;
			} else {
				type=USER_APP;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * 判断当前应用程序是否是系统应用程序
	 * @param pInfo
	 * @return
	 */
	public boolean isSystemApp(PackageInfo pInfo) {
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	/**
	 * 判断当前应用程序是否是系统应用程序的升级包
	 * @param pInfo
	 * @return
	 */
	public boolean isSystemUpdateApp(PackageInfo pInfo) {
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
	}

	/**
	 * True only when neither system flag is set, the same split checkAppType uses for USER_APP.
	 */
	public boolean isUserApp(PackageInfo pInfo) {
		return (!isSystemApp(pInfo) && !isSystemUpdateApp(pInfo));
	}

	/**
	 * Synchronized on the activity, the lock the size callbacks also take, so no callback updates
	 * the shared totals while a query is being issued. Reflection finds getPackageSizeInfo(String,
	 * IPackageStatsObserver) on the runtime PackageManager class. Any failure is logged and
	 * rethrown to the caller. A null name does nothing.
	 */
	public synchronized void queryPackageSize(String pkgName,int pos,int type) throws Exception {

		Log.i("SearchPackageName","go into queryPackageSize");
		if( pkgName != null )
		{
			PackageManager pm = getPackageManager();
			try
			{
				// 通过反射机制获得该隐藏函数
				Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
				// 调用该函数，并且给其赋初始值
				getPackageSizeInfo.invoke(pm, pkgName, new PkgSizeObserver(pos,type));
			}
			catch (Exception ex){
					Log.e("SearchPackagename", "NoSuchMethodException");
					ex.printStackTrace();
					throw ex;
			}
		}
		Log.i("SearchPackageName","at the end of queryPackageSize");
	}


	/**
	 * Holds the list position and type passed in by getInstalledApps; onGetStatsCompleted uses
	 * neither and matches its result by pStats.packageName instead.
	 */
	public class PkgSizeObserver extends IPackageStatsObserver.Stub {

		private int pos;
		private int type;
		PkgSizeObserver(int pos,int type){
			this.pos = pos;
			this.type = type;
		}
		/***
		 * 回调函数，
		 *
		 * @param pStats
		 *            ，返回数据封装在PackageStats对象中
		 * @param succeeded
		 *            代表回调成功
		 */
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {

			// Callbacks arrive on binder threads, several at a time; the count, totals and map they
			// share are updated under the activity's lock, which queryPackageSize also holds.
			synchronized (MySoftwareManageActivity.this) {
				completeCount++;
				Log.e("completeCount",""+completeCount);
				cachesize = pStats.cacheSize;//缓存大小
				datasize = pStats.dataSize;//数据大小
				codesize = pStats.codeSize;//应用程序大小
				// For example, a cache of 1,000, data of 20,000 and code of 5,000,000 bytes give a
				// total of 5,021,000.
				totalsize = cachesize + datasize + codesize;
				formatFileSize(totalsize);

				map.put(pStats.packageName,totalsize);

				// Only the callback that brings completeCount to count sends the broadcast; the
				// receiver then handles it on the main thread.
				if(completeCount == count){
					Intent intent = new Intent(DYNAMICACTION);
					sendBroadcast(intent);
				}
			}
		}
	}

	/**
	 * Turns a byte count into a short text with a unit through the framework Formatter, using this
	 * activity's resources.
	 */
	private String formatFileSize(long size)
	{
		return Formatter.formatFileSize(this, size);
	}

	private class ShowReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// For each stored size, every entry in both lists whose package name matches gets the
			// raw byte count and its formatted text.
			Iterator<Map.Entry<String,Object>> iter = map.entrySet().iterator();
			while(iter.hasNext())
			{
				Map.Entry<String,Object> entry = iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				int i;
				for(i = 0;i < mlistAppInfo.size();i++){
					if(mlistAppInfo.get(i).getPkgName().equals(key)){
						mlistAppInfo.get(i).setPkgSizeLong((long)val);
						mlistAppInfo.get(i).setMyPkgSize(formatFileSize((long)val));
						Log.i("onReceive",key + "   "+ formatFileSize((long)val));
					}
				}
				for(i = 0;i < mlistSysInfo.size();i++){
					if(mlistSysInfo.get(i).getPkgName().equals(key)){
						mlistSysInfo.get(i).setPkgSizeLong((long)val);
						mlistSysInfo.get(i).setMyPkgSize(formatFileSize((long)val));
						Log.i("onReceive",key + "   "+ formatFileSize((long)val));
					}
				}
			}
			browseAppAdapter.notifyDataSetChanged();
			// Setting the shown tab's adapter again makes it read the changed lists.
			listView.setAdapter(listView.getAdapter());
		}

	}

	private class UninstallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getDataString();
			// pos stays -1 when the removed package is not in the user list, for example a system
			// app, and then nothing is removed.
			int pos = -1;
			String tmpName;
			for(int j = 0;j < mlistAppInfo.size();j++){
				tmpName = "package:"+mlistAppInfo.get(j).getPkgName();
				if(tmpName.equals(intent.getDataString())){
					pos = j;
					break;
				}
			}
			// 只移除列表中找到的应用
			// An update removes the old version first, with EXTRA_REPLACING set; the app stays.
			if(pos >= 0 && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)){
				mlistAppInfo.remove(pos);
			}
			browseAppAdapter.notifyDataSetChanged();
			// Setting the shown tab's adapter again makes it read the changed lists.
			listView.setAdapter(listView.getAdapter());
		}
	}

	private void sortFrequency(){
		// Frequency is this package's count in the "SearchPackageName" preferences divided by
		// "TotalTime". For example, 5 of 40 gives 0.125, above 0.1, so "always"; 1 of 400 gives
		// 0.0025, so "seldom"; anything at or below 0.001 is "little". With TotalTime 0 the double
		// division gives NaN for a zero count, which falls to "little", and Infinity otherwise,
		// which is "always".
		SharedPreferences share = getSharedPreferences("SearchPackageName",MODE_PRIVATE);
		int time = share.getInt("TotalTime",0);
		for(int i = 0;i < mlistAppInfo.size();i++){
			int times = share.getInt(mlistAppInfo.get(i).getPkgName(),0);
			double freq = (double)times/time;
			Log.e("Frequence",mlistAppInfo.get(i).getAppLabel()+" "+freq);
			mlistAppInfo.get(i).setFrequency(freq);
			if(freq > 0.1) mlistAppInfo.get(i).setFreqToShow(getString(R.string.always));
			else if(freq > 0.001) mlistAppInfo.get(i).setFreqToShow(getString(R.string.seldom));
			else mlistAppInfo.get(i).setFreqToShow(getString(R.string.little));
        }
		bubbleSortFreq();
		browseFreqAdapter = new BrowseFreqInfoAdapter(this,mlistAppInfo);
		listView.setAdapter(browseFreqAdapter);
		mDelete.setVisibility(View.VISIBLE);
	}

	/**
	 * Bubble sort, highest frequency first; swapping only on strict less-than keeps equal
	 * frequencies in their current order.
	 */
	private void bubbleSortFreq(){
		for(int i = 0;i < mlistAppInfo.size()-1;i++){
			for(int j = 0;j < mlistAppInfo.size()-i-1;j++){
				if(mlistAppInfo.get(j).getFrequency()<mlistAppInfo.get(j+1).getFrequency()){
					swap(j,j+1);
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Both receivers registered in onCreate are unregistered here, before the superclass
		// teardown.
		unregisterReceiver(mUninstallReceiver);
		unregisterReceiver(mShowReceiver);
		super.onDestroy();
	}
}
