/*
 * Settings screen that hosts PrefFragment in a container and offers a remove-ads entry starting a
 * purchase through IAPBuy1. The entry is shown only while MyApplication reports no purchase. A
 * result with request code 10001 and RESULT_OK stores the purchase under GOOGLE_IAP in the
 * "pdfviewer" preferences and on MyApplication, then hides the entry and thanks the user. The
 * activity registers itself in MyApplication.activityList on creation.
 */
package com.github.barteksc.sample;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.easyinc.pdfviewer.R;

public class SettingActivity extends BaseActivity {

	private Context context;
	private MyApplication mapp;
	private ImageView settings_back;
	private TextView setting_removeads;
	private PrefFragment prefFragment;
	private IAPBuy1 iapBuy;
	/**
	 * Request code that onActivityResult treats as the purchase result; other codes are passed to
	 * the framework.
	 */
	private static final int RC_REQUEST = 10001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because the framework refuses window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		MyApplication.activityList.add(this);
		mapp = MyApplication.getApplication(context);
		// Only phones are locked to portrait; tablets keep following the device rotation.
		if (!mapp.isPad()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.actiivty_setting_title);

		settings_back = (ImageView) findViewById(R.id.settings_back);
		settings_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setting_removeads = (TextView)findViewById(R.id.setting_removeads);

		// The purchase flag is read once here; a successful purchase later hides the entry again
		// in onActivityResult.
		if(mapp.getIsBuyGoogleAds()){
			setting_removeads.setVisibility(View.GONE);
		}else{
			setting_removeads.setVisibility(View.VISIBLE);
		}

		setting_removeads.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// iapBuy is assigned only at the end of onCreate, and this check keeps a click
				// from calling through a null helper.
				if(iapBuy != null){
					iapBuy.IAP_Buy();
				}
			}
		});

		prefFragment = new PrefFragment();
		// On recreation the FragmentManager restores the fragment itself, so adding it again would
		// put a second copy in the container.
		if (savedInstanceState == null) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.linearlayout_fragment, prefFragment);
			ft.commit();
		}
		iapBuy = new IAPBuy1(SettingActivity.this);

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and reports the key as consumed, so the default handling
		// does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case RC_REQUEST:

				// A cancelled or failed purchase changes no flag, preference or view.
				if (resultCode != Activity.RESULT_OK) {

					return;
				}

				if (requestCode == RC_REQUEST) {

					// Writes the flag to preferences so it survives restarts, and sets it on
					// MyApplication so the in-memory state agrees at once; commit writes
					// synchronously.
					SharedPreferences settings = context
							.getSharedPreferences("pdfviewer", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor1 = settings.edit();
					editor1.putBoolean("GOOGLE_IAP", true);
					mapp.setIsBuyGoogleAds(true);
					editor1.commit();
					setting_removeads.setVisibility(View.GONE);

					thankBuy("Thank you for upgrading to pro! ");

				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}

	}

	/**
	 * Shows msg with one OK button, which only cancels the dialog.
	 */
	private void thankBuy(final String msg) {

		new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {


					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}


				}).create().show();

	}

}
