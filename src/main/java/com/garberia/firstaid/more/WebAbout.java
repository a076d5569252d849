/*
 * Shows the bundled info.htm page from the app assets in a JavaScript-enabled WebView, under a
 * title bar whose left button returns home.
 */
package com.garberia.firstaid.more;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.util.myactivity.MyActivity;

public class WebAbout extends  MyActivity{
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, because window features must be set before any content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview);
        getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, R.layout.titlebar);
        Toolbar.init(this);
        webView =(WebView) findViewById(R.id.wbabout);
		webView.getSettings().setJavaScriptEnabled(true);
        localHtml();
        initTitleBar();
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(){
		Button flashBtn=(Button)findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn,this);
		// This activity is passed as the touch listener, so the button's touch handling comes from
		// MyActivity's onTouch.
		flashBtn.setOnTouchListener(this);
	}
	private void localHtml(){
		try {
	        webView.loadUrl("file:///android_asset/info.htm");	       
	       }catch(Exception e){
	    	   e.printStackTrace();
	    }
	   
	}
}
