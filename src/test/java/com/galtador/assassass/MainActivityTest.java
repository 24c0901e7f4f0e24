package com.galtador.assassass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void firstPicture() {
		// The index is static and would carry over from the test before.
		ReflectionHelpers.setStaticField(MainActivity.class, "mCurrentPic", 0);
	}

	/** Starts MainActivity as the launcher does. */
	private MainActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static int iconOf(MainActivity activity) {
		return shadowOf(((ImageButton) activity.findViewById(R.id.save)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launchShowsFirstPicture() {
		MainActivity activity = launch();
		assertNotNull(((ImageView) activity.findViewById(R.id.imageView1)).getDrawable());
		assertEquals("1/3", ((TextView) activity.findViewById(R.id.text)).getText().toString());
		assertEquals(android.R.drawable.ic_menu_save, iconOf(activity));
		assertEquals("Ad", ((TextView) activity.findViewById(R.id.banner_adview)).getText().toString());
	}
}
