/*
 * Shows one puzzle level and lets the player move forward through levels. The highest unlocked
 * level is kept in the default shared preferences under "max_reader_index". The level to show
 * comes from the launching intent's "selected" extra, or from that stored value when the extra is
 * absent or 0, and appears in the subtitle view. Passing a level raises the stored maximum, moves
 * to the next level and asks the ad SDK for a cover-screen ad. The back key opens an exit dialog
 * instead of closing at once.
 */
package app.telrilin.fkcaimeishi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.Constants;
import mobi.zendanix.sdk.ad.exitad.ExitDialog;

public class MainActivity extends Activity {
	private TextView mSubTitle;
	/**
	 * Level now on screen; showLevel sets it on each create or new intent, and passLevel
	 * increments it.
	 */
	private int mLevel = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because requesting a window feature after content is
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Starts the ad SDK with four ad types before any of the click handlers below can call
		// into it.
		ADSDK.getInstance(this).start(Constants.AD_TYPE_COVER_SCREEN,
				Constants.AD_TYPE_EXIT, Constants.AD_TYPE_RECOMMEND_APPS,
				Constants.AD_TYPE_PUSH);

		mSubTitle = (TextView) findViewById(R.id.sub_title);
		findViewById(R.id.answer_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent in = new Intent();
						in.setClass(MainActivity.this, ControlActivity.class);
						startActivity(in);
						overridePendingTransition(R.anim.out_to_left,
								R.anim.in_from_right);
					}
				});
		findViewById(R.id.content_btn_lihe).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ADSDK.getInstance(MainActivity.this).showRecommendApps(
								MainActivity.this);
					}
				});
		findViewById(R.id.content_answer_success_next).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						passLevel();
					}
				});
		// The first level comes from the launching intent; onNewIntent repeats this for later
		// intents.
		showLevel(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showLevel(intent);
	}

	// 0 or no "selected" means the current level
	private void showLevel(Intent intent) {
		// Example: with no extra the value is 0, so a fresh install with nothing stored shows
		// level 1, while an extra of 3 shows level 3 whatever the stored progress.
		mLevel = intent.getIntExtra("selected", 0);
		if (mLevel == 0) {
			mLevel = PreferenceManager.getDefaultSharedPreferences(this)
					.getInt("max_reader_index", 1);
		}
		mSubTitle.setText("第" + mLevel + "关");
	}

	private void passLevel() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The stored maximum only grows: replaying level 2 with 5 stored keeps 5, while finishing
		// level 5 stores 6.
		int max = Math.max(sp.getInt("max_reader_index", 1), mLevel + 1);
		// commit() writes synchronously, before the on-screen level advances.
		sp.edit().putInt("max_reader_index", max).commit();
		mLevel++;
		mSubTitle.setText("第" + mLevel + "关");
		ADSDK.getInstance(this).coverScreen(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, and the activity finishes only if the user confirms
		// in the exit dialog; other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitDialog.show(this, new ExitDialog.ConfirmExitListener() {

				@Override
				public void onConfirmExit() {
					finish();
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
