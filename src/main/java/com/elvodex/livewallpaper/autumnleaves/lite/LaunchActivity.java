/*
 * Shows a hint toast and opens the system live wallpaper chooser, then closes when the chooser
 * returns. If the chooser cannot be started, the toast is cancelled and an alert says the device
 * may not support live wallpapers; the activity then stays open until the alert's Ok button.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

public class LaunchActivity extends Activity {

	private int REQUEST_CODE = 1;
	/**
	 * Cleared when starting the chooser fails, so a later result for REQUEST_CODE does not close
	 * the activity behind the alert.
	 */
	private boolean okToFinish = true;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// requestWindowFeature has to be called before any content is added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String serviceName = getResources().getString(R.string.service_name);
		// Html.fromHtml turns the big, bold and italic tags into styled text for the toast.
		Spanned msg = Html
				.fromHtml("<br/><br/><big><big>You are now in the <b>Live Wallpaper Menu</b>."
						+ "<br/><br/><br/>Choose <i>\""
						+ serviceName
						+ "\"</i> to start the live wallpaper.</big></big><br/><br/>");
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 5, 5);
		toast.show();

		try {
			Intent intent = new Intent();
			intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			startActivityForResult(intent, REQUEST_CODE);
		} catch (Exception e) {
			okToFinish = false;
			toast.cancel();
			printErrorAlert();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is ignored, so both choosing a wallpaper and backing out close the
		// activity.
		if (requestCode == REQUEST_CODE && okToFinish) {
			finish();
		}
	}

	private void printErrorAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Problem Loading Live Wallpaper");
		builder.setMessage("Your device might not support live wallpapers. "
				+ "Check to see if your device supports live wallpapers by doing the following:"
				+ "\n\nHome > Menu > Wallpaper > Live Wallpapers\n");
		// Dismissing with Back closes only the dialog; Ok is what finishes the activity.
		builder.setCancelable(true);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}
}
