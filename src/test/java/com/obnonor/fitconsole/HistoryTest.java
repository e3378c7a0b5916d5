/*
 * Checks home's History section. Workouts saved through the history manager appear grouped by
 * month, newest month first. Each month header is followed by its entries, newest first, and
 * carries that month's summed duration, distance and calories. Tests tap rows, delete entries
 * through a long-press menu and a confirm dialog, and draw the list onto a recording Canvas to
 * read the pinned month header. Each test launches home with App.launch first, because history
 * needs an existing MainActivity to save into and switch.
 */
package com.obnonor.fitconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.calromex.fitconsole.R;
import com.obnonor.fitconsole.app.activity.MainActivity;
import com.obnonor.fitconsole.app.activity.ResultActivity;
import com.obnonor.fitconsole.app.fragment.HistoryFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	private static void save(String machine, String start, int seconds, double km, double kcal) {
		// One array of 30 empty slots serves as both per-minute series; the other figures are the
		// same for every saved workout, so only machine, start, seconds, km and kcal differ.
		Double[] minutes = new Double[30];
		FitConsole.getInstance().getHistoryManager().addHistory(machine, start, seconds, km, kcal,
				140, 12, 14, minutes, minutes, 0);
	}

	/**
	 * Saves three workouts, two in November and a later one in December, and picks home's
	 * History section: its list.
	 */
	private static ListView history(MainActivity main) {
		save("Treadmill", "2025-11-03 08:00:00", 1800, 5.0, 120.5);
		save("Bike", "2025-11-20 18:30:00", 1200, 8.5, 152.25);
		save("Treadmill", "2025-12-05 07:15:00", 600, 2.0, 95.5);
		// Index 1 of the action bar navigation is History; idle(0) lets the switch complete before
		// the container is searched.
		main.getActionBar().setSelectedNavigationItem(1);
		App.idle(0);
		HistoryFragment fragment = (HistoryFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.container);
		return (ListView) fragment.getView().findViewById(R.id.history_list);
	}

	/**
	 * The rows shown, each "date | duration | distance | calories".
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Only children laid out on screen are read, so rows scrolled off are missing; the five
		// rows these tests read all fit.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.history_date)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.history_duration)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.history_distance)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.history_calories)).getText());
		}
		return rows;
	}

	private static List<String> startTimes() throws Exception {
		// Entries come back in the order they were saved, not sorted by date, as the delete test's
		// expected lists show.
		JSONArray list = FitConsole.getInstance().getHistoryManager().getHistory();
		List<String> times = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) {
			times.add(list.getJSONObject(i).getString(FitConsoleHistory.JSON_START_TIME));
		}
		return times;
	}

	@Test
	public void monthsNewestFirstWithTheirTotalsAndTapOpensThatEntry() throws Exception {
		MainActivity main = App.launch();
		ListView list = history(main);
		// The order is December header, its entry, November header, then November's entries newest
		// first. November sums 1800 + 1200 = 3000 s = 00:50:00, 5.0 + 8.5 = 13.5 km and 120.5 +
		// 152.25 = 272.75 kcal; whole km show without a decimal.
		assertEquals(Arrays.asList(
				"2025-12 | 00:10:00 | 2 km | 95.5 kcal",
				"2025-12-05 07:15:00 | 00:10:00 | 2 km | 95.5 kcal",
				"2025-11 | 00:50:00 | 13.5 km | 272.75 kcal",
				"2025-11-20 18:30:00 | 00:20:00 | 8.5 km | 152.25 kcal",
				"2025-11-03 08:00:00 | 00:30:00 | 5 km | 120.5 kcal"), rows(list));

		// Row 2 is a month header, so a tap on it opens nothing.
		shadowOf(list).performItemClick(2);
		assertNull(shadowOf(main).getNextStartedActivity());

		// Row 3 is the 20 November entry; its JSON goes to ResultActivity as the data extra,
		// flagged as history.
		shadowOf(list).performItemClick(3);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("history", false));
		JSONObject entry = new JSONObject(open.getStringExtra("data"));
		assertEquals("2025-11-20 18:30:00", entry.getString(FitConsoleHistory.JSON_START_TIME));
		assertEquals("Bike", entry.getString(FitConsoleHistory.JSON_MACHINE_TYPE));
	}

	@Test
	public void longPressAndConfirmDeletesThatEntryInEitherMonth() throws Exception {
		MainActivity main = App.launch();
		ListView list = history(main);

		// A long click on the 20 November row opens a list dialog; its first item leads to a
		// confirm dialog before anything is deleted.
		assertTrue(list.getChildAt(3).performLongClick());
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this workout?", shadowOf(menu).getTitle());
		shadowOf(menu.getListView()).performItemClick(0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this workout for good?", shadowOf(confirm).getTitle());
		// Nothing is removed until the positive button is pressed.
		assertEquals(3, startTimes().size());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle(0);
		// November now sums only the 3 November workout; the list refreshes itself once the looper
		// runs.
		assertEquals(Arrays.asList("2025-11-03 08:00:00", "2025-12-05 07:15:00"), startTimes());
		assertEquals(Arrays.asList(
				"2025-12 | 00:10:00 | 2 km | 95.5 kcal",
				"2025-12-05 07:15:00 | 00:10:00 | 2 km | 95.5 kcal",
				"2025-11 | 00:30:00 | 5 km | 120.5 kcal",
				"2025-11-03 08:00:00 | 00:30:00 | 5 km | 120.5 kcal"), rows(list));

		// Row 1 is December's only entry; deleting it drops December's header too, leaving one
		// month.
		list.getChildAt(1).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle(0);
		assertEquals(Arrays.asList("2025-11-03 08:00:00"), startTimes());
		assertEquals(Arrays.asList(
				"2025-11 | 00:30:00 | 5 km | 120.5 kcal",
				"2025-11-03 08:00:00 | 00:30:00 | 5 km | 120.5 kcal"), rows(list));
	}

	/**
	 * A finger held on row i of the list: down, the long-press time run on, up.
	 */
	private static void hold(ListView list, int i) {
		View row = list.getChildAt(i);
		// The touch point is the middle of the row, in list coordinates, since the row's top and
		// bottom are relative to the list.
		float x = row.getWidth() / 2f, y = (row.getTop() + row.getBottom()) / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Waiting past the tap timeout plus the long-press timeout, with 100 ms to spare, lets the
		// long press fire before the finger lifts.
		App.idle(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
		long up = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
		App.idle(0);
	}

	@Test
	public void monthHeaderHeldOpensNoMenuWhileAWorkoutHeldDoes() throws Exception {
		MainActivity main = App.launch();
		ListView list = history(main);

		// Holding a header opens no popup menu and deletes nothing.
		hold(list, 2);
		assertNull(ShadowListPopupWindow.getLatestListPopupWindow());
		assertEquals(3, startTimes().size());

		hold(list, 3);
		ListView menu = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		// The menu's first row is its title, "Delete this workout?".
		assertEquals("Delete", menu.getItemAtPosition(1).toString());
		// The Delete item brings up the same confirm dialog as the long-click path.
		shadowOf(menu).performItemClick(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle(0);
		assertEquals(Arrays.asList("2025-11-03 08:00:00", "2025-12-05 07:15:00"), startTimes());
	}

	@Test
	public void pinnedHeaderIsTheMonthScrolledInto() {
		MainActivity main = App.launch();
		// Ten one-minute workouts on 10 to 19 November make the list taller than the screen, so it
		// can scroll.
		for (int day = 10; day < 20; day++) {
			save("Treadmill", "2025-11-" + day + " 08:00:00", 60, 1.0, 10.5);
		}
		ListView list = history(main);
		final List<String> texts = new ArrayList<String>();
		// The anonymous Canvas records every drawText call instead of drawing; the pinned header
		// is drawn after the rows, so its four texts are the last four recorded.
		Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(),
				Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
				texts.add(text.subSequence(start, end).toString());
			}
		};

		// A 10-pixel scroll stays inside December, so the pinned header shows December's totals.
		list.scrollListBy(10);
		list.draw(canvas);
		assertEquals(Arrays.asList("2025-12", "00:10:00", "2 km", "95.5 kcal"),
				texts.subList(texts.size() - 4, texts.size()));

		// Scrolls until position 3, a November entry, is first on screen. November now sums 3000 +
		// 10 × 60 = 3600 s = 01:00:00, 13.5 + 10 = 23.5 km and 272.75 + 10 × 10.5 = 377.75 kcal.
		while (list.getFirstVisiblePosition() < 3) {
			list.scrollListBy(40);
		}
		texts.clear();
		list.draw(canvas);
		assertEquals(Arrays.asList("2025-11", "01:00:00", "23.5 km", "377.75 kcal"),
				texts.subList(texts.size() - 4, texts.size()));
	}
}
