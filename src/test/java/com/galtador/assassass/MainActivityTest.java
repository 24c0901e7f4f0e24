/*
 * Robolectric tests drive MainActivity only through its views and options menu, checking the
 * picture counter, wrap-around browsing, saving and deleting a picture on external storage, and
 * the market search intent. The static helpers find views by id and give the expected file for a
 * picture number. Start also uses start(). Tests that save must set the storage state before
 * start(). The picture index is static, so each test is reset to the first picture.
 */
package com.galtador.assassass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The reflection call depends on MainActivity keeping a static field named exactly
	 * mCurrentPic, and it fails at run time if that field is renamed.
	 */
	@Before
	public void firstPicture() {
		// The index is static and would carry over from the test before.
		ReflectionHelpers.setStaticField(MainActivity.class, "mCurrentPic", 0);
	}

	/** Starts MainActivity as the launcher does. */
	static ActivityController<MainActivity> start() {
		Application app = RuntimeEnvironment.getApplication();
		// The launcher intent is resolved from the manifest, so this fails if no activity is
		// declared as launcher; setup() then runs the activity through create, start, resume and
		// visible.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	private static String counter(MainActivity activity) {
		// The counter reads as shown position over total, such as "2/3" after one press of next.
		return ((TextView) activity.findViewById(R.id.text)).getText().toString();
	}

	private static File saved(int k) {
		// Picture numbers here are 1-based like the counter, so saved(2) is
		// Pictures/PicViewer/PicViewer2.jpg.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"PicViewer/PicViewer" + k + ".jpg");
	}

	private static Menu menu(MainActivity activity) {
		// RoboMenu is a fake menu, so the options menu can be inflated and searched by id without
		// an action bar.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	private static int iconOf(MainActivity activity) {
		// The resource id the drawable was built from tells the save icon apart from the delete
		// icon.
		return shadowOf(((ImageButton) activity.findViewById(R.id.save)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launchShowsFirstPicture() {
		MainActivity activity = start().get();
		assertNotNull(((ImageView) activity.findViewById(R.id.imageView1)).getDrawable());
		assertEquals("1/3", counter(activity));
		assertEquals(android.R.drawable.ic_menu_save, iconOf(activity));
		// The banner reads "Ad" only if the activity called getAd() on it during launch.
		assertEquals("Ad", ((TextView) activity.findViewById(R.id.banner_adview)).getText().toString());
	}

	@Test
	public void browseWrapsBothWaysAndSurvivesRecreation() {
		ActivityController<MainActivity> controller = start();
		MainActivity activity = controller.get();
		ImageView image = activity.findViewById(R.id.imageView1);
		Drawable first = image.getDrawable();
		activity.findViewById(R.id.next).performClick();
		assertEquals("2/3", counter(activity));
		// assertNotSame checks only that a different drawable object is shown, not that its pixels
		// differ.
		assertNotSame(first, image.getDrawable());
		activity.findViewById(R.id.next).performClick();
		activity.findViewById(R.id.next).performClick();
		// Three presses of next from 1 go to 2, then 3, then wrap to 1. The prev press that
		// follows wraps the other way, to 3.
		assertEquals("1/3", counter(activity));
		activity.findViewById(R.id.prev).performClick();
		assertEquals("3/3", counter(activity));
		// recreate() builds a new activity instance, and the position must carry over to it.
		assertEquals("3/3", counter(controller.recreate().get()));
	}

	@Test
	public void saveButtonSavesThenDeletes() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = start().get();
		View save = activity.findViewById(R.id.save);
		View popup = activity.findViewById(R.id.popup);
		activity.findViewById(R.id.next).performClick();
		save.performClick();
		// One press of next was made before saving, so the file is the one for picture 2.
		File file = saved(2);
		byte[] jpeg = Files.readAllBytes(file.toPath());
		// A JPEG file always starts with the bytes FF D8.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		// get(0) requires the media scan to be the first broadcast sent in this test.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.parse("file://" + file.getAbsolutePath()), scan.getData());
		assertEquals("PicViewer2.jpg saved.", ShadowToast.getTextOfLatestToast());
		assertEquals(android.R.drawable.ic_menu_delete, iconOf(activity));
		assertEquals(View.VISIBLE, popup.getVisibility());
		// The popup must hide within three seconds of main-looper time.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(View.GONE, popup.getVisibility());

		// the icon follows the picture shown
		activity.findViewById(R.id.next).performClick();
		// Picture 3 was never saved, so the button offers save again. It shows delete only where
		// the shown picture's file exists.
		assertEquals(android.R.drawable.ic_menu_save, iconOf(activity));
		activity.findViewById(R.id.prev).performClick();
		assertEquals(android.R.drawable.ic_menu_delete, iconOf(activity));

		// Clicking while the shown picture is saved deletes its file instead of saving.
		save.performClick();
		assertFalse(file.exists());
		assertEquals("Deleted PicViewer2.jpg", ShadowToast.getTextOfLatestToast());
		assertEquals(android.R.drawable.ic_menu_save, iconOf(activity));
	}

	@Test
	public void saveWithoutStorageWritesNothing() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		MainActivity activity = start().get();
		activity.findViewById(R.id.save).performClick();
		assertEquals("No SD Card detected.", ShadowToast.getTextOfLatestToast());
		assertFalse(saved(1).exists());
		// A failed save leaves the button on save.
		assertEquals(android.R.drawable.ic_menu_save, iconOf(activity));
	}

	@Test
	public void menuSaveSavesPictureShown() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = start().get();
		activity.findViewById(R.id.next).performClick();
		Menu menu = menu(activity);
		assertEquals("Save", menu.findItem(R.id.save).getTitle().toString());
		// The menu item saves the picture shown (2 here), like the button.
		activity.onOptionsItemSelected(menu.findItem(R.id.save));
		assertTrue(saved(2).exists());
		assertEquals("PicViewer2.jpg saved.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuMoreAppsOpensMarketSearch() {
		MainActivity activity = start().get();
		Menu menu = menu(activity);
		assertEquals("More apps", menu.findItem(R.id.moreapps).getTitle().toString());
		activity.onOptionsItemSelected(menu.findItem(R.id.moreapps));
		// getNextStartedActivity returns the intent the menu handler started and removes it from
		// the queue.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("market://search?q=pub:Example Apps"), intent.getData());
	}
}
