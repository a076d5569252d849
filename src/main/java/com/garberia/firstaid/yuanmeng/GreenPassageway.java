/*
 * Shows one of three bundled HTML pages in a WebView, picked by the static whichPage that callers
 * set before starting the activity. onCreate chooses the title from whichPage and builds the
 * window. onResume loads whichPage, so the page is loaded again on every return to the screen.
 */
package com.garberia.firstaid.yuanmeng;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.util.myactivity.MyActivity;

public class GreenPassageway extends MyActivity {

	private WebView webView;// WebView对象
	private WebSettings webSettings;
	public static String whichPage;
	/* 本地网页 */
	public static String GREENPASSAGEWAY = "file:///android_asset/greenpassage/greenPassageway.html";
	public static String ABOUTYUANMENG = "file:///android_asset/greenpassage/aboutYuanMeng.html";
	public static String SERVERPOINT = "file:///android_asset/greenpassage/serverPoint.html";;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = "";
		// Reference comparison: a title is found only when whichPage holds one of the constant
		// String objects above.
		if (whichPage == GREENPASSAGEWAY) {
			title = "联盟介绍";
		} else if (whichPage == ABOUTYUANMENG) {
			title = "企业介绍";
		} else if (whichPage == SERVERPOINT) {
			title = "服务特点";
		}
		setTitle(title);
		// Requested before setContentView, because a window feature must be set before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.webview);
		getWindow()
				.setFeatureInt(Window.FEATURE_NO_TITLE, R.layout.titlebar);
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn,this);
		Toolbar.init(this);		
		// The default is applied after the title is chosen, so a null whichPage loads the first
		// page under an empty title.
		if (whichPage == null) {
			whichPage = GREENPASSAGEWAY;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView = (WebView) findViewById(R.id.wbabout);
		webView.getSettings().setJavaScriptEnabled(true);
		localHtml();
	}

	private void localHtml() {
		try {
			webSettings = webView.getSettings();
			// Starts at 10 percent scale; zoom is switched on so the user can enlarge the page.
			webView.setInitialScale(10);
			webSettings.setSupportZoom(true);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setBuiltInZoomControls(true);
			webView.loadUrl(whichPage);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
