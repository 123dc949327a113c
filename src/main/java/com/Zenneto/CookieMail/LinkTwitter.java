/*
 * Shows a fixed Twitter mobile page in an in-app WebView with JavaScript enabled, and drives a
 * progress bar from the page's load progress.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class LinkTwitter extends Activity {
	private WebView mWvTwitter;
	private ProgressBar mPBarTwitter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.linktwitter);

		mWvTwitter = (WebView) findViewById(R.id.TwitterActivity_wv_twitter);
		mPBarTwitter = (ProgressBar) findViewById(R.id.TwitterActivity_pBar_twitter);

		// Webview Twitter 오픈
		WebSettings webSetting = mWvTwitter.getSettings();
		webSetting.setJavaScriptEnabled(true);
		
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		mWvTwitter.setWebViewClient(new WebViewClient());
		mWvTwitter.loadUrl("http://mobile.twitter.com/example_app");

		mWvTwitter.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar is visible while progress is below 100 and removed from the layout at
				// 100; its value is updated in both cases.
				if (progress < 100) {
					LinkTwitter.this.mPBarTwitter.setVisibility(ProgressBar.VISIBLE);
				} else if (progress == 100) {
					LinkTwitter.this.mPBarTwitter.setVisibility(ProgressBar.GONE);
				}

				LinkTwitter.this.mPBarTwitter.setProgress(progress);
			}
		});
	}
}
