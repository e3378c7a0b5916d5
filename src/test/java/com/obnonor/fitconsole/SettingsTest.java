/*
 * Robolectric tests of the home screen's Settings and About sections, the profile, sharing and
 * feedback screens they open, and FitConcoleUser's storage. section() switches the action bar to a
 * section and lays out its list so rows can be clicked or read. Stored values are checked by
 * building a fresh FitConcoleUser on the application context, which reads what the screens saved.
 * In these tests the settings list's row 0 opens the profile, row 1 sharing, row 2 holds the unit
 * toggle and row 3 disconnects.
 */
package com.obnonor.fitconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.calromex.fitconsole.R;
import com.obnonor.fitconsole.app.activity.MainActivity;
import com.obnonor.fitconsole.app.activity.MoreDetailActivity;
import com.obnonor.fitconsole.app.activity.SharingActivity;
import com.obnonor.fitconsole.app.activity.UserProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Switches MainActivity to section n and lays out its list so the rows exist. */
	private static ListView section(MainActivity main, int n, int listId) {
		main.getActionBar().setSelectedNavigationItem(n);
		App.idle(0);
		ListView list = (ListView) main.getSupportFragmentManager()
				.findFragmentById(R.id.container).getView().findViewById(listId);
		// A ListView creates its rows only during layout, so without measure and layout getChildAt
		// returns null. 1600 px is tall enough for row 6 of About.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return list;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String string(int id) {
		// Expected text comes from the app's resources, so the tests do not hard-code wording the
		// resources define.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static UserProfileActivity openProfile(MainActivity main, ListView settings) {
		shadowOf(settings).performItemClick(0);
		return App.open(main);
	}

	@Test
	public void profileTypedInImperialIsStoredAndShownInMetric() {
		MainActivity main = App.launch();
		ListView settings = section(main, 2, R.id.setting_list);
		// Flipping this toggle switches the profile to imperial units, as the "in" unit shows.
		View toggle = settings.getChildAt(2).findViewById(R.id.setting_toggle);
		toggle.performClick();

		UserProfileActivity profile = openProfile(main, settings);
		assertEquals("in", text(profile.findViewById(R.id.user_height_unit)));
		((TextView) profile.findViewById(R.id.user_height)).setText("70");
		((TextView) profile.findViewById(R.id.user_weight)).setText("165");
		profile.findViewById(R.id.user_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		DatePicker shown = picker.getDatePicker();
		// DatePicker months run from 0, so 5 is June. The picker opens on the default birthday, 27
		// June 1991.
		assertEquals("1991 5 27", shown.getYear() + " " + shown.getMonth() + " " + shown.getDayOfMonth());
		// Month 6 is July, shown and stored as 1980-07-05.
		picker.updateDate(1980, 6, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle(0);
		assertEquals("1980-07-05", text(profile.findViewById(R.id.user_birthday)));
		shadowOf(profile).clickMenuItem(R.id.action_save);

		assertTrue(profile.isFinishing());
		FitConcoleUser stored = new FitConcoleUser(RuntimeEnvironment.getApplication());
		// Imperial entries are stored in metric and rounded: 70 in × 2.54 = 177.8 → 178 cm, and
		// 165 lb × 0.4536 = 74.8 → 75 kg.
		assertEquals(178, stored.getHeight());
		assertEquals(75, stored.getWeight());
		assertEquals("1980-07-05", stored.getBirthday());

		// Reopening converts back (178 / 2.54 = 70.1 → 70, 75 / 0.4536 = 165.3 → 165). Saving
		// again stores 178 and 75 once more, so the round trip does not drift.
		profile = openProfile(main, settings);
		assertEquals("70", text(profile.findViewById(R.id.user_height)));
		assertEquals("165", text(profile.findViewById(R.id.user_weight)));
		shadowOf(profile).clickMenuItem(R.id.action_save);
		stored = new FitConcoleUser(RuntimeEnvironment.getApplication());
		assertEquals(178, stored.getHeight());
		assertEquals(75, stored.getWeight());

		// Back in metric, the profile shows the stored values with cm and kg.
		toggle.performClick();
		profile = openProfile(main, settings);
		assertEquals("178", text(profile.findViewById(R.id.user_height)));
		assertEquals("cm", text(profile.findViewById(R.id.user_height_unit)));
		assertEquals("75", text(profile.findViewById(R.id.user_weight)));
		assertEquals("kg", text(profile.findViewById(R.id.user_weight_unit)));
	}

	@Test
	public void profileWithoutWeightShowsErrorAndStoresNothing() {
		MainActivity main = App.launch();
		UserProfileActivity profile = openProfile(main, section(main, 2, R.id.setting_list));
		((TextView) profile.findViewById(R.id.user_height)).setText("180");
		((TextView) profile.findViewById(R.id.user_weight)).setText("");
		shadowOf(profile).clickMenuItem(R.id.action_save);

		// An empty weight only raises an error dialog titled error_no_weight. The profile stays
		// open, and the defaults stay stored.
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals(string(R.string.error_no_weight), shadowOf(error).getTitle().toString());
		assertFalse(profile.isFinishing());
		FitConcoleUser stored = new FitConcoleUser(RuntimeEnvironment.getApplication());
		assertEquals(FitConcoleUser.DEFAULT_USER_HEIGHT, stored.getHeight());
		assertEquals(FitConcoleUser.DEFAULT_USER_WEIGHT, stored.getWeight());
	}

	@Test
	public void unitToggleSwitchesHomeToMiles() {
		MainActivity main = App.launch();
		ListView settings = section(main, 2, R.id.setting_list);
		settings.getChildAt(2).findViewById(R.id.setting_toggle).performClick();

		main.getActionBar().setSelectedNavigationItem(0);
		App.idle(0);
		// The unit choice also reaches Home, whose distance and average speed units turn to mi and
		// mph.
		assertEquals("mi", text(main.findViewById(R.id.main_unit_diatance)));
		assertEquals("mph", text(main.findViewById(R.id.main_average_speed_unit)));
	}

	@Test
	public void disconnectRowDisconnectsOrSaysNothingIsConnected() {
		MainActivity main = App.launchConnected("TREADMILL");
		ListView settings = section(main, 2, R.id.setting_list);
		// Reset so that the latest toast comes from this click. The second click, with nothing
		// connected, expects the same machine_disconnected text.
		ShadowToast.reset();
		shadowOf(settings).performItemClick(3);
		App.idle(0);
		assertFalse(FitConsole.getInstance().getDeviceManager().isConnected());
		assertEquals(string(R.string.machine_disconnected), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		shadowOf(settings).performItemClick(3);
		assertEquals(string(R.string.machine_disconnected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharingSwitchIsStored() {
		MainActivity main = App.launch();
		shadowOf(section(main, 2, R.id.setting_list)).performItemClick(1);
		SharingActivity sharing = App.open(main);
		ListView list = (ListView) sharing.findViewById(R.id.sharing_list);
		// Row 2 is Weibo and starts switched on. A single click stores the change with no save
		// step, and the other three sharing flags stay on.
		View weibo = list.getChildAt(2);
		assertEquals("Weibo", text(weibo.findViewById(R.id.sharing_text)));
		CompoundButton flip = (CompoundButton) weibo.findViewById(R.id.sharing_switch);
		assertTrue(flip.isChecked());
		flip.performClick();

		FitConcoleUser stored = new FitConcoleUser(RuntimeEnvironment.getApplication());
		assertFalse(stored.canShareWeibo());
		assertTrue(stored.canShareFb() && stored.canShareTwitter() && stored.canShareWechat());
	}

	@Test
	public void aboutShowsVersionAndOpensPrivacyPage() {
		MainActivity main = App.launch();
		ListView about = section(main, 3, R.id.about_list);
		// Row 1 shows the version. App.launch connects no machine, and row 6 shows
		// DEFAULT_BRAND_STRING.
		assertEquals("1.0", text(about.getChildAt(1).findViewById(R.id.about_text2)));
		assertEquals(FitConcoleUser.DEFAULT_BRAND_STRING, text(about.getChildAt(6).findViewById(R.id.about_text2)));

		shadowOf(about).performItemClick(4);
		MoreDetailActivity page = App.open(main);
		WebView web = (WebView) page.findViewById(R.id.login_webview);
		// Row 4 opens MoreDetailActivity with the privacy address loaded in its web view.
		assertEquals(string(R.string.about_privacy_addr), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void feedbackRowWritesEmailWithDeviceDetails() {
		MainActivity main = App.launch();
		ListView about = section(main, 3, R.id.about_list);
		shadowOf(about).performItemClick(3);

		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// Row 3 builds a SENDTO mailto intent with the feedback subject and a body that includes
		// the app version line.
		assertEquals("mailto:" + string(R.string.feedback_email_target), mail.getDataString());
		assertEquals(string(R.string.feedback_email_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App version: 1.0\n"));

		// No mail app installed: startActivity finds nothing to resolve the intent.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(about).performItemClick(3);
		assertEquals(string(R.string.feedback_email_error), ShadowToast.getTextOfLatestToast());
		// Nor Run on Earth nor an app store: its row opens nothing, and About stays.
		shadowOf(about).performItemClick(0);
		assertFalse(main.isFinishing());
	}

	@Test
	public void birthdayWithoutAYearIsNotStored() {
		FitConcoleUser user = new FitConcoleUser(RuntimeEnvironment.getApplication());
		try {
			// Stored birthdays take the form 1980-07-05. This day-first string makes
			// setUserBirthday throw NumberFormatException, and fail() is reached only if nothing
			// is thrown.
			user.setUserBirthday("27/06/1991");
			fail();
		} catch (NumberFormatException e) {
		}
		// A fresh FitConcoleUser still reads the default, so the failed call stored nothing.
		assertEquals(FitConcoleUser.DEFAULT_USER_BIRTHDAY,
				new FitConcoleUser(RuntimeEnvironment.getApplication()).getBirthday());
	}
}
