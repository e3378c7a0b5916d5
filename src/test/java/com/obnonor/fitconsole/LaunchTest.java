/*
 * Checks the launch path: a cold start shows the splash with the stored brand's logo and opens
 * home after a second, while a launch when home already exists forwards straight to it.
 */
package com.obnonor.fitconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.calromex.fitconsole.R;
import com.obnonor.fitconsole.app.activity.MainActivity;
import com.obnonor.fitconsole.app.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashShowsStoredBrandThenHome() {
		// Brand 9 is written to the user preferences before the cold start, so the splash reads
		// it.
		RuntimeEnvironment.getApplication().getSharedPreferences(FitConcoleUser.FITCONSOLE_USER_KEY, 0)
				.edit().putInt(FitConcoleUser.FITCONSOLE_BRAND, 9).commit();

		SplashActivity splash = App.coldStart();
		ImageView logo = (ImageView) splash.findViewById(R.id.splash_logo);
		assertEquals(R.drawable.logo_everlast, shadowOf(logo.getDrawable()).getCreatedFromResId());
		// At 900 ms home has not started; 100 ms more reaches the 1000 ms delay.
		App.idle(900);
		assertNull(shadowOf(splash).getNextStartedActivity());

		App.idle(100);
		MainActivity main = App.open(splash);
		assertTrue(splash.isFinishing());
		assertTrue(MainActivity.hasStarted());
		assertTrue(main.findViewById(R.id.main_distance).isShown());
	}

	@Test
	public void launchedAgainGoesBackToHome() {
		MainActivity main = App.launch();

		// This uses plain splash(), not coldStart(), so the earlier MainActivity still counts as
		// started. The splash finishes at once, with no layout, and brings home back with
		// CLEAR_TOP.
		SplashActivity again = App.splash();
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(again.isFinishing());
		assertNull(again.findViewById(R.id.splash_logo));
		assertTrue(MainActivity.hasStarted());
	}
}
