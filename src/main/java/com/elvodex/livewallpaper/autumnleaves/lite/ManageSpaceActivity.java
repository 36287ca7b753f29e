/*
 * Acts as a confirm-and-wipe screen: on launch it shows one alert, and confirming deletes the
 * app's databases, private files and shared-preference files before closing. Cancel, back and a
 * finished wipe all end the activity, so it shows no content of its own.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.File;

public class ManageSpaceActivity extends Activity {

	private static final String LOGTAG = "ManageSpaceActivity";
	private static final int DLG_CLEAR_DATA = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showDialog calls onCreateDialog with this id the first time and reuses the managed
		// dialog after that.
		showDialogInner(DLG_CLEAR_DATA);
	}
	
	private void showDialogInner(int id) {
		showDialog(id);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id) {
		case DLG_CLEAR_DATA:
			final AlertDialog dlg = new AlertDialog.Builder(this)
			.setTitle("Delete")
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage("All of this application's data will be deleted permanently." +
					"This includes all files, settings, databases and so on.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							initiateClearUserData();
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ManageSpaceActivity.this.finish();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							ManageSpaceActivity.this.finish();
						}
					})
					.create();
			return dlg;
		default:
			return null;
		}
	}
		
	private void initiateClearUserData() {
		
		// All three steps share one try, so an exception skips the steps after it; finish runs in
		// every case.
		try {
			// Deleting databases
			deleteDatabases();
			// Deleting files
			deleteFiles();
			// Deleting shared preferences
			deletePreferences();
		}
		catch (Exception e) {
		}
		finally {
			finish();
		}
	}
	
	private void deletePreferences() {
        // The shared_prefs directory is taken to sit beside the files directory, under the app's
        // data folder.
        File mainApplicationPath = getFilesDir(); // data/data/app name/files
        File mainApplicationPathParent = mainApplicationPath.getParentFile(); // data/data/app name
        File sharedPrefDirectory = new File(mainApplicationPathParent.getPath()+ "/shared_prefs"); // data/data/app name/shared_prefs
        
        // listFiles returns null when the directory does not exist, and the check below treats
        // that like an empty directory.
        File[] preferenceFiles = sharedPrefDirectory.listFiles();
		if (preferenceFiles != null && preferenceFiles.length > 0) {
			for(File preferenceFile : preferenceFiles) {
				
		        // remove internal preferences for this app
				SharedPreferences tempPrefs = getSharedPreferences(preferenceFile.getName().replace(".xml", ""), 0);
		        // Clearing through the editor also empties the in-memory copy that
		        // getSharedPreferences keeps for this name, which is the file name without .xml,
		        // so running code does not keep the old values once the file is deleted.
		        SharedPreferences.Editor tempEditor = tempPrefs.edit();
		        tempEditor.clear();
		        tempEditor.commit();
				
				// Delete file
				preferenceFile.delete();
			}
		}
	}
	
	private void deleteFiles() {
		// fileList names the files in the app's private files directory, and each one is removed
		// through deleteFile.
		String[] fileList = fileList();
		
		if (fileList.length > 0) {
			for(String fileName : fileList) {
				
				deleteFile(fileName);
			}
		}
	}
		
	private void deleteDatabases() {
		// databaseList returns the database names known to this context, and each is removed by
		// name.
		String[] dbs = databaseList();
		
		if (dbs.length > 0) {
			for (String db : dbs) {
				deleteDatabase(db);
			}
		}
	}
	
}
