/*
 * Static preview screen that decodes two drawable resources into bitmaps. It sets one as the
 * background of a SurfaceView and the other as the background of an ImageView. It has no
 * interaction.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.ImageView;

public class Polaroid_Activity extends Activity {
	private SurfaceView bg_view;
	private ImageView camera_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.polaroid);

		bg_view = (SurfaceView) findViewById(R.id.surfaceView1);
		camera_view = (ImageView) findViewById(R.id.imageView2);
		
		// Each bitmap is wrapped in a BitmapDrawable because setBackgroundDrawable takes a
		// Drawable.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.intro);
	    Drawable drawable = new BitmapDrawable(bitmap);
	    bg_view.setBackgroundDrawable(drawable);
	    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.polaroid_sample);
	    Drawable d = new BitmapDrawable(bm);
	    camera_view.setBackgroundDrawable(d);
	    
		
	}

}
