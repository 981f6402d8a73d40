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
public class iqy extends Activity
{

	private WebView webView;
	private String mUrl;// 当前播放地址
	private String name;
	private Button bt, bt1, bt2;
	private static final String TAG = "youmi-demo";

	private Context mContext;

	@SuppressLint(
	{ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.iqy);
		mContext = iqy.this;

		bt = (Button) findViewById(R.id.iqy_bt);

		bt1 = (Button) findViewById(R.id.iqy_bf1);

		bt2 = (Button) findViewById(R.id.iqy_bf2);

		webView = (WebView) findViewById(R.id.webView1);

		final TextView tv = (TextView) findViewById(R.id.iqy_tv);

		bt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		initWeb();

		WebChromeClient wvcc = new WebChromeClient()
		{
			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				super.onReceivedTitle(view, title);
				name = title;
				tv.setText(title);
			}
		};

		webView.setWebChromeClient(wvcc);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();

		webView.loadUrl(bundle.getString("url"));

		webView.setWebViewClient(new WebViewClient()
		{

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// 安装包和爱奇艺客户端链接不在页内打开
				if (url.indexOf("apk") > -1 || url.indexOf("qiyimobile:") > -1)
				{

				}
				else
				{
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
			}
		});

	}

	@SuppressLint(
	{ "SetJavaScriptEnabled", "NewApi" })
	private void initWeb()
	{
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);

		setting.setDatabaseEnabled(true);
		setting.setGeolocationEnabled(true);

		String dir = this.getDir("database", Context.MODE_PRIVATE).getPath();
		setting.setDatabasePath(dir);
		setting.setGeolocationDatabasePath(dir);

		setting.setAppCacheEnabled(true);
		String appCachePath = getDir("cache", Context.MODE_PRIVATE).getPath();
		setting.setAppCachePath(appCachePath);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		setting.setAppCacheMaxSize(1024 * 1024 * 10);

		setting.setAllowFileAccess(true);
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setBuiltInZoomControls(true);
		setting.setDisplayZoomControls(false);

	}

	public void onclick(View v)
	{
		String url = webView.getUrl();
		mUrl = url;
		if (url.indexOf("//m") > 0)
		{
			mUrl = url.replaceAll("//m", "//www");
		}
		Log.e("当前地址", mUrl);

		switch (v.getId())
		{
		case R.id.iqy_bf1:
			bt1.setText("正在解析数据 请稍等");
			long timeBf1 = 4000;
			if (F.vip_cao.equals("1"))
			{
				timeBf1 = 0;
			}
			else
			{
				addGg();
			}

			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (isFinishing()) return;
					bt1.setText("播放");
					Intent intent = new Intent();
					intent.putExtra("进入网址", new String[]
					{ "http://parser.example/iqiyi1.php?vid=" + Uri.encode(mUrl) });
					intent.putExtra("name", name);
					intent.setClass(iqy.this, VedioView.class);
					startActivity(intent);
				}
			}, timeBf1);

			break;
		case R.id.iqy_bf2:
			bt2.setText("正在解析数据 请稍等");
			long timeBf2 = 4000;
			if (F.vip_cao.equals("1"))
			{
				timeBf2 = 0;
			}
			else
			{
				addGg();
			}
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (isFinishing()) return;
					bt2.setText("播放");
					Intent intent = new Intent();
					intent.putExtra("进入网址", new String[]
					{ "http://parser.example/iqiyi2.php?vid=" + Uri.encode(mUrl) });
					intent.putExtra("name", name);
					intent.setClass(iqy.this, VedioView.class);
					startActivity(intent);
				}
			}, timeBf2);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
		{
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 展示插屏广告
	 */
	private void addGg()
	{
		SpotManager.getInstance(mContext).setImageType(2);
		SpotManager.getInstance(mContext).setAnimationType(3);
		SpotManager.getInstance(mContext).showSpot(mContext, new SpotListener()
		{

			@Override
			public void onShowSuccess()
			{
				Log.d(TAG, "插屏展示成功");
			}

			@Override
			public void onShowFailed(int errorCode)
			{
				Log.d(TAG, "插屏展示失败");
				switch (errorCode)
				{
				case 0:
					Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(mContext, "暂无广告", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Log.e(TAG, "资源还没准备好");
					Toast.makeText(mContext, "请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Log.e(TAG, "展示间隔限制");
					Toast.makeText(mContext, "请勿频繁展示", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Log.e(TAG, "控件处在不可见状态");
					Toast.makeText(mContext, "请设置插屏为可见状态", Toast.LENGTH_SHORT).show();
					break;
				}
			}

			@Override
			public void onSpotClosed()
			{
				Log.d(TAG, "插屏被关闭");
			}

			@Override
			public void onSpotClicked(boolean isWebPage)
			{
				Log.d(TAG, "插屏被点击");
				Log.i(TAG, String.format("是否是网页广告？%s", isWebPage ? "是" : "不是"));
			}
		});
	}

	@Override
	public void onStop()
	{
		SpotManager.getInstance(this).onStop();
		super.onStop();
	}

}
