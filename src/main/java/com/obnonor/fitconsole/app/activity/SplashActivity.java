/*
 * Shows a brand logo for one second at launch and then opens MainActivity, or opens it at once
 * when MainActivity has already started. The FitConsole singleton is initialised before the user
 * manager is read, because the logo choice comes from that manager's device brand.
 */
package com.obnonor.fitconsole.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.widget.ImageView;

import com.calromex.fitconsole.R;
import com.obnonor.fitconsole.FitConcoleUser;
import com.obnonor.fitconsole.FitConsole;

public class SplashActivity extends Activity {

   private FitConcoleUser mUserManager;
   private ImageView mLogo;
   /**
    * Indexed directly by getDeviceBrand(), so the brand value must lie between 0 and 9 or the
    * lookup throws ArrayIndexOutOfBoundsException. Some entries repeat, so several brand values
    * share one logo.
    */
   private static final int[] mLogoIds = {
      R.drawable.logo_bh,
      R.drawable.logo_dyaco,
      R.drawable.logo_dyaco,
      R.drawable.logo_goodfamily,
      R.drawable.logo_fitconsole,
      R.drawable.logo_fitconsole,
      R.drawable.logo_goodfamily,
      R.drawable.logo_exe,
      R.drawable.logo_exe,
      R.drawable.logo_everlast
   };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A return to an already running app skips the layout, the init and the delay, so the
		// singleton is not initialised a second time.
		if (MainActivity.hasStarted()) {
			MainActivity.goBack(this);
			this.finish();
		} else {
			setContentView(R.layout.activity_splash);
			
			FitConsole.getInstance().init();
			mUserManager = FitConsole.getInstance().getUserManager();
			
			mLogo = (ImageView) findViewById (R.id.splash_logo);
			mLogo.setImageResource(mLogoIds[mUserManager.getDeviceBrand()]);
			
			// The handler is created on the main thread, so after 1000 ms the runnable runs there,
			// opens MainActivity and removes the splash from the back stack.
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					MainActivity.goBack(SplashActivity.this);
					SplashActivity.this.finish();
				}
				
			}, 1000);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash, menu);
		return true;
	}

}
