/*
 * Activity that shows one product page: it sets up a title-less window with the shared toolbar,
 * then loads the link from the starting intent's "clickUrl" extra into a WebView with JavaScript
 * enabled.
 */
package com.garberia.firstaid.taobao;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.util.myactivity.MyActivity;

/**
 *淘宝商品详情：在页面中打开搜索结果传来的商品推广链接 clickUrl
 *
 */
public class TaobaoItemContent extends MyActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("商品详情");
		// requestWindowFeature must run before setContentView, because Android throws once the
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		Toolbar.init(this);
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, this);
		flashBtn.setOnTouchListener(this);
		webView = (WebView) findViewById(R.id.wbabout);
		webView.getSettings().setJavaScriptEnabled(true);
		// 商品页内的链接也在本页打开
		webView.setWebViewClient(new WebViewClient());
		// The starting intent must carry extras that include "clickUrl"; without extras,
		// getExtras() returns null and this line throws.
		webView.loadUrl(getIntent().getExtras().getString("clickUrl"));
	}
}
