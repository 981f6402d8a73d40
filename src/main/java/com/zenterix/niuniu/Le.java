/*
 * Hosts a WebView that opens the page given in the "url" extra and turns a chosen video page into
 * a VedioView launch. There are two routes. shouldOverrideUrlLoading catches links containing the
 * marker string and builds a play page from their vid parameter; onclick instead takes the current
 * page address. Both wait before launching, 0 ms when F.vip_cao is "1" or 4000 ms while addGg
 * shows an interstitial ad. Both then pass a parser URL and the page title. Back steps through web
 * history first, and onStop forwards to SpotManager.
 */
package com.zenterix.niuniu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenterix.niuniu.mFinal.F;
import com.zenterix.niuniu.play.VedioView;

import net.youmi.android.normal.spot.SpotListener;
import net.youmi.android.normal.spot.SpotManager;

@SuppressLint("HandlerLeak")
public class Le extends Activity {
	private Button bt,bt2;
	private WebView webView;
	private Context mContext;
	/**
	 * Latest page title from onReceivedTitle, sent as the "name" extra; it stays null until a
	 * title arrives.
	 */
	private String name;
	/**
	 * 调试用的TAG
	 */
	private static final String TAG = "youmi-demo";

	/**
	 * Address used by onclick's delayed launch, possibly rewritten from the mobile host form.
	 */
	private String mUrl;
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@SuppressWarnings({"NewApi" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.le);
		mContext = this;
		bt = (Button) findViewById(R.id.iqy_bt);
		bt2 = (Button) findViewById(R.id.bt_iqy);
		webView = (WebView) findViewById(R.id.webView1);
		final TextView tv = (TextView) findViewById(R.id.iqy_tv);
		bt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		 initWeb();
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				name = title;
				tv.setText(title);
			}

		};
		webView.setWebChromeClient(wvcc);
		final Intent intent = getIntent();
		// Expects a non-null extras bundle carrying "url"; this activity has no fallback page.
		final Bundle bundle = intent.getExtras();
		webView.loadUrl(bundle.getString("url"));
		webView.setWebViewClient(new WebViewClient() {

			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    	// Only links containing the marker are intercepted for playback; every other
			    	// link is loaded in this same WebView.
			    	int indexOf = url.indexOf("letvclient");
			    	if(indexOf!=-1){
			    		bt2.setText("正在解析 请稍候");
			    		String vid = T.取中间文本(url, "&vid=", "&");
			    		
			    		final String murl = "http://m.le.com/vplay_"+vid+".html";
			    		
			    		long dd;
			                // The delay lets the ad from addGg show before playback; the value "1"
			                // skips both the ad and the wait.
			                if(F.vip_cao.equals("1")){
			                	dd=0;
			                }else{
			                	dd=4000;
			                	addGg();
			                	}
			    		
			    		Handler han = new Handler();
						han.postDelayed(new Runnable() {
							
							public void run() {
								// The user may leave during the 4000 ms wait, so nothing is
								// launched once the activity is finishing.
								if (isFinishing()) return;
								bt2.setText("播放");
								Intent it2 = new Intent();
								// VedioView receives a one-element String array under this key;
								// the parser URL takes the whole page address as its vid value.
								it2.putExtra("进入网址", new String[] { "http://parser.example/le.php?vid=" + murl });
								it2.putExtra("name", name);
								it2.setClass(Le.this, VedioView.class);
								startActivity(it2);
								
							}
						}, dd);
			    	}else{
			    		view.loadUrl(url);
			    	}
			    	
			        // Returning true keeps the WebView from also loading the link, because the
			        // branches above handle it.
			        return true ;
			    }

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
			
		});

	}
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWeb() {
		 	 WebSettings setting = webView.getSettings();
			 setting.setJavaScriptEnabled(true);// 启用js
		
			 setting.setDomStorageEnabled(true);// 开启DOM存储
			 setting.setUseWideViewPort(true);// 设置缩放
			 setting.setLoadWithOverviewMode(true);// 设置缩放
			 setting.setDatabaseEnabled(true);// 本地存储数据

			 setting.setGeolocationEnabled(true);
			 // Database and geolocation storage share one private app directory, created by getDir
			 // if it does not exist.
			 String dir = getDir("database", Context.MODE_PRIVATE).getPath();
			 setting.setDatabasePath(dir);
			 setting.setGeolocationDatabasePath(dir);
			 setting.setAppCacheEnabled(true);// 设置应用缓存

			 String appCacheDir = getDir("cache", Context.MODE_PRIVATE).getPath();
			 setting.setAppCachePath(appCacheDir);// 设置应用缓存路径

			 setting.setCacheMode(WebSettings.LOAD_DEFAULT);// 配置缓存模式
			 // 1024 * 1024 * 10 bytes, the 10M stated beside it.
			 setting.setAppCacheMaxSize(1024 * 1024 * 10);// 最大缓存10M
			 setting.setAllowFileAccess(true);// 设置允许访问文件数据
			 setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
			 setting.setJavaScriptCanOpenWindowsAutomatically(true);
			 setting.setBuiltInZoomControls(true);
			 setting.setDisplayZoomControls(false);
	}
	
	public void onclick(View v){
		bt2.setText("正在解析 请稍候");
		String url = webView.getUrl();
		mUrl = url;
		int indexOf = url.indexOf("//m");
		if(indexOf>0){
			// replaceAll replaces every "//m" in the address, not just the host part.
			mUrl = url.replaceAll("//m", "//www");
		}
		
	    Log.e("当前地址", mUrl);
		
	    long dd;
        if(F.vip_cao.equals("1")){
        	dd=0;
        }else{
        	dd=4000;
        	addGg();
        	}
		
		Handler han = new Handler();
		han.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (isFinishing()) return;
				bt2.setText("播放");
				Intent it2 = new Intent();
				// The whole address is percent-encoded here, so its own ? and & characters stay
				// inside the vid value.
				it2.putExtra("进入网址", new String[] { "http://parser.example/le.php?vid=" + Uri.encode(mUrl) });
				it2.putExtra("name", name);
				it2.setClass(Le.this, VedioView.class);
				startActivity(it2);
				
			}
		}, dd);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 支持使用返回键回退webview操作
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	private void addGg(){
		// Each call configures and shows a new interstitial; failures only produce a log line and
		// a toast, and the delayed launch goes ahead.
		SpotManager.getInstance(mContext).setImageType(2);
		SpotManager.getInstance(mContext).setAnimationType(3);
		SpotManager.getInstance(mContext).showSpot(mContext,
				new SpotListener() {
			
			public void onShowFailed(int errorCode) {
				Log.d(TAG, "插屏展示失败");
				switch(errorCode){
				case 0://网络错误
					Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
					break;
				case 1://没有广告
					Toast.makeText(mContext,"暂无广告",Toast.LENGTH_SHORT).show();
					break;
				case 2://资源还没准备好
					Log.e(TAG,"资源还没准备好");
					Toast.makeText(mContext,"请稍后再试",Toast.LENGTH_SHORT).show();
					break;
				case 3://展示间隔限制
					Log.e(TAG,"展示间隔限制");
					Toast.makeText(mContext,"请勿频繁展示",Toast.LENGTH_SHORT).show();
					break;
				case 4://控件处在不可见状态
					Log.e(TAG,"控件处在不可见状态");
					Toast.makeText(mContext,"请设置插屏为可见状态",Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}

			}

			public void onShowSuccess() {
				Log.d(TAG, "插屏展示成功");
			}

			public void onSpotClosed() {
				Log.d(TAG, "插屏被关闭");
			}

			public void onSpotClicked(boolean isWebPage) {
				Log.d(TAG, "插屏被点击");
				Log.i(TAG, String.format("是否是网页广告？%s", isWebPage ? "是" : "不是"));
			}
		});
		
	}
	@Override
	public void onStop() {
		// Lets the ad manager react to the activity stopping before the normal stop runs.
		SpotManager.getInstance(this).onStop();
		super.onStop();
	}
	
}
