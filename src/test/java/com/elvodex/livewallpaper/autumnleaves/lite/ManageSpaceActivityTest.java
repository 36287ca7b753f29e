/*
 * Checks the manage-space activity: OK in its dialog deletes the app's databases, files and shared
 * preferences and finishes, while Cancel finishes and leaves them all.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ManageSpaceActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Shared preferences are kept as XML under shared_prefs beside the files directory, so this
	 * file's existence shows whether they were deleted.
	 */
	private final File prefsFile = new File(context.getFilesDir().getParentFile(), "shared_prefs/saved.xml");

	@Before
	public void makeAppData() throws Exception {
		// One of each kind of data is made before every test, and commit writes the preferences
		// file synchronously, so it exists before the test starts.
		context.openOrCreateDatabase("saved.db", Context.MODE_PRIVATE, null).close();
		context.openFileOutput("saved.txt", Context.MODE_PRIVATE).close();
		context.getSharedPreferences("saved", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
	}

	private ManageSpaceActivity answer(int button) {
		// Setting up the activity shows the dialog; the click's listener runs only once the main
		// looper is idled below.
		ManageSpaceActivity activity = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void okDeletesDatabasesFilesAndPreferencesThenFinishes() {
		ManageSpaceActivity activity = answer(DialogInterface.BUTTON_POSITIVE);

		assertFalse(Arrays.asList(context.databaseList()).contains("saved.db"));
		// An empty array means every file in the files directory was deleted, not only saved.txt.
		assertArrayEquals(new String[0], context.fileList());
		assertFalse(prefsFile.exists());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelFinishesAndDeletesNothing() {
		ManageSpaceActivity activity = answer(DialogInterface.BUTTON_NEGATIVE);

		assertTrue(Arrays.asList(context.databaseList()).contains("saved.db"));
		assertArrayEquals(new String[] { "saved.txt" }, context.fileList());
		assertTrue(prefsFile.exists());
		assertTrue(activity.isFinishing());
	}
}
