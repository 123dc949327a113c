/*
 * Drives Intro under Robolectric until it starts its next activity, then builds Main_Menu from
 * that exact intent and draws its whole window into target/main_menu.png. Native graphics mode,
 * set on the class, is what makes draw put real pixels into the bitmap.
 */
package com.Zenneto.CookieMail;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example. It does Android's part: makes the app's data folder as an install would,
 * launches Intro as the launcher does, starts the activity Intro asks for and saves that screen as
 * a PNG, whose path it prints.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		new File("/data/data/com.Zenneto.CookieMail/").mkdirs();
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();

		// Intro hands over after about a second.
		Intent next = null;
		// Tries at most 50 times, 100 ms of real time apart, which is about five seconds in all.
		// Each pass runs whatever the main looper has queued and then asks whether Intro has
		// started an activity. The loop stops at the first intent it finds.
		for (int k = 0; k < 50 && next == null; k++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(intro).getNextStartedActivity();
		}
		// Main_Menu is built from Intro's own intent, so it gets any extras Intro added.
		Main_Menu menu = Robolectric.buildActivity(Main_Menu.class, next).setup().get();
		// Idling runs the work Main_Menu posts during setup before the screen is drawn.
		shadowOf(Looper.getMainLooper()).idle();

		// The decor view covers the whole window, so its size after setup gives the bitmap's size.
		View screen = menu.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/main_menu.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so Android ignores the quality value 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Main menu saved: " + png);
	}
}
