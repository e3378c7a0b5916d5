package com.obnonor.fitconsole.app.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calromex.fitconsole.R;

/**
 * Shows one web page, with a progress bar while it loads.
 */
public class WebViewFragment extends Fragment {

	private String mUrl;
	private WebView mWebView;
	private ProgressBar mProgress;

	/**
	 * May come before the view exists; the page then loads in onCreateView.
	 */
	public void loadUrl(String url) {
		mUrl = url;
		if (mWebView != null)
			mWebView.loadUrl(url);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_webview, container, false);
		mWebView = (WebView) layout.findViewById(R.id.login_webview);
		mProgress = (ProgressBar) layout.findViewById(R.id.login_progress);

		// Links open in this view rather than in a browser.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgress.setVisibility(View.GONE);
			}
		});

		if (mUrl != null)
			mWebView.loadUrl(mUrl);
		return layout;
	}
}
