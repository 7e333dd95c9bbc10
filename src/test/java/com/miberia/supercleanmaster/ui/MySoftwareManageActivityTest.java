/*
 * Tests the software manager screen under Robolectric: installApps puts fake packages with size
 * stats into the shadow package manager before each test, start launches the activity and waits
 * for its list, and the tests read the rows back through the adapter's getView and getItem. The
 * fixture has three user apps, this app itself and two system apps. The tests drive the tabs,
 * check boxes, removal broadcasts, the home item and scrolling, then check the labels, info lines,
 * check flags, tab colours, started intents and the footer's offset.
 */
package com.miberia.supercleanmaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miberia.supercleanmaster.R;
import com.miberia.supercleanmaster.model.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MySoftwareManageActivityTest {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final long T = 1700000000000L; // 2023-11-14 22:13 UTC
	private static final String SELF = "Software Manager"; // this app, installed with no install time

	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowPackageManager packages;
	private ActivityController<MySoftwareManageActivity> controller;
	private MySoftwareManageActivity activity;
	private ListView list;

	@Before
	public void installApps() throws Exception {
		// The install dates are shown as day strings, so a fixed zone keeps the expected dates the
		// same on any machine.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		packages = shadowOf(app.getPackageManager());
		PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		// This app is added again only to attach stats, so its size is 0 + 0 + 100 = 100; it keeps
		// no install time, so it lists last and shows 1970-01-01.
		packages.addPackage(self, stats(self.packageName, 0, 0, 100));
		install("com.example.mail", "Mail", 0, T + 3 * DAY, 1000, 2000, 5000);
		install("com.example.game", "Game", 0, T + 20 * DAY, 0, 1000000, 9000000);
		install("com.example.notes", "Notes", 0, T + 10 * DAY, 10, 20, 30);
		install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM, T, 0, 0, 4000);
		install("com.android.maps", "Maps", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, T + DAY, 0, 0, 7000);
	}

	private void install(String name, String label, int flags, long installTime, long cache, long data, long code) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.firstInstallTime = installTime;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.nonLocalizedLabel = label;
		// FLAG_INSTALLED is always set; the added flags alone decide between the user tabs and the
		// System tab.
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | flags;
		packages.addPackage(info, stats(name, cache, data, code));
	}

	private static PackageStats stats(String name, long cache, long data, long code) {
		PackageStats stats = new PackageStats(name);
		stats.cacheSize = cache;
		stats.dataSize = data;
		stats.codeSize = code;
		return stats;
	}

	private void start() {
		start(0);
	}

	/**
	 * Starts the screen as Android does, taps the tab tapWhileLoading (if not 0) while GetInfo is
	 * still filling the lists, and waits, bounded, until GetInfo's list is shown.
	 */
	private void start(int tapWhileLoading) {
		controller = Robolectric.buildActivity(MySoftwareManageActivity.class);
		activity = controller.get();
		// queryPackageSize is synchronized on the activity, so this lock holds GetInfo at its
		// first size query.
		synchronized (activity) {
			// The tap lands while the size query is held, so it falls inside loading; once the
			// lock is released, GetInfo goes on.
			controller.setup();
			if (tapWhileLoading != 0) {
				click(tapWhileLoading);
			}
		}
		list = activity.findViewById(R.id.listview);
		// The 10-second bound makes a load that never finishes fail the test instead of hanging
		// it.
		long end = System.currentTimeMillis() + 10000;
		while (list.getAdapter() == null && System.currentTimeMillis() < end) {
			idle();
		}
		// One more pass runs whatever was posted together with the adapter.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private View row(int position) {
		// A null convertView inflates a fresh row each time, so a check tap on it still reaches
		// the AppInfo through the listener.
		return list.getAdapter().getView(position, null, list);
	}

	private List<String> column(int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView)row(i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	private String size(long bytes) {
		return Formatter.formatFileSize(activity, bytes);
	}

	@Test
	public void opensWithUserAppsNewestFirst() throws Exception {
		start();
		assertEquals(Arrays.asList("Game", "Notes", "Mail", SELF), column(R.id.app_label));
		assertEquals(Arrays.asList("2023-12-04", "2023-11-24", "2023-11-17", "1970-01-01"), column(R.id.app_info));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.delete).getVisibility());

		// With no user app installed, the list opens empty.
		controller.pause().stop().destroy();
		for (String name : new String[] {"com.example.mail", "com.example.game", "com.example.notes"}) {
			packages.removePackage(name);
		}
		PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		// Marking this app as a system app takes it off the user list too, so no user app is left.
		self.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		packages.addPackage(self, stats(self.packageName, 0, 0, 100));
		start();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void everyAppHoldsItsTotalSize() {
		start();
		// cache + data + code in date order: Game 0 + 1000000 + 9000000, Notes 10 + 20 + 30, Mail
		// 1000 + 2000 + 5000, and this app 100.
		long[] expected = {10000000, 60, 8000, 100};
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < expected.length; i++) {
			AppInfo info = (AppInfo)adapter.getItem(i);
			assertEquals(expected[i], info.getPkgSizeLong());
			assertEquals(size(expected[i]), info.getMyPkgSize());
		}
	}

	@Test
	public void dateTabRestoresInstallOrderAndClearsChecks() {
		start();
		click(R.id.softsize);
		// Row 0 of the size order is Game.
		row(0).findViewById(R.id.app_check).performClick();
		click(R.id.date);
		assertEquals(Arrays.asList("Game", "Notes", "Mail", SELF), column(R.id.app_label));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertFalse(((AppInfo)list.getAdapter().getItem(i)).getChecked());
		}
		Button date = activity.findViewById(R.id.date);
		Button size = activity.findViewById(R.id.softsize);
		// The tab shown has white text and every other tab has black.
		assertEquals(activity.getColor(R.color.white), date.getCurrentTextColor());
		assertEquals(activity.getColor(R.color.black), size.getCurrentTextColor());

		// Tapping the tab already shown keeps the check.
		row(1).findViewById(R.id.app_check).performClick();
		click(R.id.date);
		assertTrue(((AppInfo)list.getAdapter().getItem(1)).getChecked());
	}

	@Test
	public void frequencyTabRanksByLaunchShare() {
		app.getSharedPreferences("SearchPackageName", 0).edit()
				.putInt("TotalTime", 200).putInt("com.example.mail", 30).putInt("com.example.notes", 1).commit();
		start();
		click(R.id.freq);
		assertEquals(Arrays.asList("Mail", "Notes", "Game", SELF), column(R.id.app_label));
		assertEquals(Arrays.asList("Always", "Seldom", "Little", "Little"), column(R.id.app_info));

		app.getSharedPreferences("SearchPackageName", 0).edit().clear().commit();
		// Date is tapped first so that the next Frequency tap is a real tab change and reads the
		// cleared preferences.
		click(R.id.date);
		click(R.id.freq);
		assertEquals(Arrays.asList("Little", "Little", "Little", "Little"), column(R.id.app_info));
	}

	@Test
	public void sizeTabListsLargestFirst() {
		// A tap while the lists are still being filled is ignored.
		start(R.id.softsize);
		assertEquals(Arrays.asList("Game", "Notes", "Mail", SELF), column(R.id.app_label));
		// The ignored tap leaves the Size tab black, that is, not selected.
		assertEquals(activity.getColor(R.color.black), ((Button)activity.findViewById(R.id.softsize)).getCurrentTextColor());

		click(R.id.softsize);
		// Largest first: 10000000, 8000, 100 and then 60.
		assertEquals(Arrays.asList("Game", "Mail", SELF, "Notes"), column(R.id.app_label));
		assertEquals(Arrays.asList(size(10000000), size(8000), size(100), size(60)), column(R.id.app_info));
	}

	@Test
	public void systemTabListsSystemAppsWithoutDelete() {
		start();
		click(R.id.system);
		// FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP both land here; the comparison uses sets because
		// the order is not asserted.
		assertEquals(new HashSet<String>(Arrays.asList("Phone", "Maps")), new HashSet<String>(column(R.id.app_label)));
		assertEquals(new HashSet<String>(Arrays.asList(size(4000), size(7000))), new HashSet<String>(column(R.id.app_info)));
		assertEquals(View.GONE, activity.findViewById(R.id.delete).getVisibility());
	}

	@Test
	public void deleteUninstallsCheckedAppsInListOrder() {
		start();
		click(R.id.delete);
		// With nothing checked, Delete starts no uninstall screen.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Row 2 is Mail and row 0 is Game; Mail is checked first, yet Game is uninstalled first
		// because the list order decides.
		row(2).findViewById(R.id.app_check).performClick();
		row(0).findViewById(R.id.app_check).performClick();
		click(R.id.delete);
		// Robolectric hands back the latest started screen first: Game was started before Mail.
		for (String name : new String[] {"com.example.mail", "com.example.game"}) {
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_DELETE, intent.getAction());
			assertEquals("package:" + name, intent.getDataString());
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void removedPackageLeavesTheList() {
		start();
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
		idle();
		assertEquals(Arrays.asList("Game", "Mail", SELF), column(R.id.app_label));

		// A package that is not on the list leaves it unchanged.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));
		idle();
		assertEquals(Arrays.asList("Game", "Mail", SELF), column(R.id.app_label));

		// The System tab stays shown.
		click(R.id.system);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.mail")));
		idle();
		assertEquals(new HashSet<String>(Arrays.asList("Phone", "Maps")), new HashSet<String>(column(R.id.app_label)));
	}

	@Test
	public void homeFinishesAndDestroyUnregistersReceivers() {
		start();
		// Two receivers are registered while the screen is open, and destroying it must remove
		// both.
		assertEquals(2, shadowOf(app).getRegisteredReceivers().size());
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
	}

	@Test
	public void footerSlidesAwayWhileScrollingDown() {
		for (int i = 0; i < 20; i++) {
			// Twenty more one-byte apps make the list long enough to scroll past the footer
			// height.
			install("com.example.app" + i, "App " + i, 0, T + i, 0, 0, 1);
		}
		start();
		View delete = activity.findViewById(R.id.delete);
		int footerHeight = activity.getResources().getDimensionPixelSize(R.dimen.footer_height);
		list.scrollListBy(20);
		// The footer moves down by exactly the distance scrolled.
		assertEquals(20f, delete.getTranslationY(), 0f);
		list.scrollListBy(footerHeight);
		// 20 + footerHeight is clamped to footerHeight, so the footer stops once it is fully
		// hidden.
		assertEquals(footerHeight, delete.getTranslationY(), 0f);
		list.scrollListBy(-15);
		// Scrolling back 15 brings the footer up by 15 from the clamp.
		assertEquals(footerHeight - 15, delete.getTranslationY(), 0f);
	}
}
