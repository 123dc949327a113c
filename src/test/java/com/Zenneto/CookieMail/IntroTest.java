/*
 * Drives the Intro activity under Robolectric by sending a Back press, then polling the main
 * looper until Intro's own thread has started Main_Menu and finished. It checks that Back alone
 * never closes the intro without that hand-over.
 */
package com.Zenneto.CookieMail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
	@Test
	public void introSwallowsBackThenHandsOverToMainMenu() throws Exception {
		// setup() runs the whole creation sequence, so Intro's background thread may already be
		// running when the key events arrive.
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		assertNotNull(intro.findViewById(android.R.id.content));

		intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		// On a slow machine the hand-over may come first: it starts Main_Menu before it finishes.
		boolean finishing = intro.isFinishing();
		Intent next = shadowOf(intro).getNextStartedActivity();
		// This fails only when the activity is finishing yet nothing was started, which is how a
		// Back that closed the screen itself would look.
		assertTrue("Back finished the intro", !finishing || next != null);

		// Intro's own thread starts Main_Menu, then finishes.
		for (int k = 0; k < 50 && (next == null || !intro.isFinishing()); k++) {
			// Polls at most 50 times at 100 ms, about five seconds. Each pass idles the looper so
			// work posted by the background thread runs.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			if (next == null) {
				next = shadowOf(intro).getNextStartedActivity();
			}
		}
		assertNotNull(next);
		assertEquals(Main_Menu.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}
}
