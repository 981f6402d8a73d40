/*
 * Shows the channel menu: clickable category views that open listing activities, plus a notice
 * banner filled from a remote JSON file. onCreate hides the banner and starts a getgg thread,
 * which posts a Message to mHandler. The Message's arg1 selects either keeping the banner hidden
 * (0) or showing the fetched text (1). A second back press within two seconds ends the process.
 */
package com.zenterix.niuniu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenterix.niuniu.yk.Yk_DiangShi;
import com.zenterix.niuniu.yk.Yk_Mm;
import com.zenterix.niuniu.yk.Yk_ZongYi;
import com.zenterix.niuniu.yk.Yk_diangying;
import com.zenterix.niuniu.yunbo.Youbo_FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel  extends Activity{
	private Context mContext;
	private TextView tv_gg;
	private View view_gg;
	public String gg = "";
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always only warns.
	 */
	private long mkeyTime;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.channel);
		mContext = this;
		tv_gg = (TextView)findViewById(R.id.channel_tv_gg);
		view_gg = findViewById(R.id.view_gg);
		view_gg.setVisibility(View.GONE);
		new Thread(new getgg()).start();
	}
	
	
	/**
	 * Dispatches on the clicked view's id. The three list-page cases all open Yk_ZongYi and differ
	 * only in their name and url extras. Unmatched ids do nothing.
	 */
	public void onClick(View v){
		Intent intent = new Intent();
		switch (v.getId()) {
		
		case R.id.ch_dy:
			intent.setClass(this,Yk_diangying.class);
			startActivity(intent);
			break;
		case R.id.ch_ds:
			intent.setClass(this,Yk_DiangShi.class);
			startActivity(intent);
			break;
		case R.id.ch_zy:
			intent.putExtra("name", "综艺");
			intent.putExtra("url", "http://list.youku.com/category/show/c_85_s_1_d_1.html");
			intent.setClass(this,Yk_ZongYi.class);
			startActivity(intent);
			break;
		case R.id.ch_dm:
			intent.putExtra("name", "动漫");
			intent.putExtra("url", "http://list.youku.com/category/show/c_100_pt_1_ag_5_s_1_d_1.html");
			intent.setClass(this,Yk_ZongYi.class);
			startActivity(intent);
			break;
		case R.id.ch_yy:
			intent.setClass(this,Youbo_FragmentActivity.class);
			startActivity(intent);
			break;
		case R.id.ch_gx:
			intent.putExtra("name", "搞笑");
			intent.putExtra("url", "http://list.youku.com/category/video/c_94_d_1_s_1.html");
			intent.setClass(this,Yk_ZongYi.class);
			startActivity(intent);
			break;
			
		case R.id.ch_mm:
			intent.setClass(this,Yk_Mm.class);
			startActivity(intent);
			break;
			
		case R.id.ch_wl:
			T. t(this, "敬请期待");
			break;

		default:
			break;
		}
	}


	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 carries getgg's outcome: 0 for any failure, 1 when obj holds the notice text.
			switch (msg.arg1) {
			case 0:
				view_gg.setVisibility(View.GONE);
				break;
			case 1:
				String gg = (String) msg.obj;
				// The regex matches a backslash followed by n, so a notice stored as the four
				// characters a\nb is shown on two lines.
				tv_gg.setText(gg.replaceAll("\\\\n", "\n"));
				view_gg.setVisibility(View.VISIBLE);
				break;
			
			default:
				break;
			}
		};
	};

	class getgg implements Runnable {

		@Override
		public void run() {
			try {
				// Runs on the worker thread; results reach the views only through mHandler, which
				// belongs to the main thread.
				String httpget = T
						.httpget("http://config.example/tT.json");
				if (httpget.equals("-1")) {
					Message meg = new Message();
					meg.arg1 = 0;
					mHandler.sendMessage(meg);
				} else {
					JSONObject jsonObject = new JSONObject(httpget);
					JSONObject jsonup = jsonObject.getJSONObject("update");
					// The notice is read from update.Q100000000.gg; a missing key throws
					// JSONException and ends in the hide branch.
					JSONObject jsonno = jsonup.getJSONObject("Q100000000");
					String get_gg = jsonno.getString("gg");

					Message meg = new Message();
					meg.arg1 = 1;
					meg.obj = get_gg;
					mHandler.sendMessage(meg);
				}
				
			} catch (JSONException e) {
				Message meg = new Message();
				meg.arg1 = 0;
				mHandler.sendMessage(meg);
			}
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 双击退出
			// Example: with mkeyTime at 10000, a press at 11500 gives 1500, which is not over
			// 2000, so the process is killed; a press at 12500 instead resets the mark and shows
			// the hint again.
			if (System.currentTimeMillis() - mkeyTime > 2000) { // 超过2秒清空标记
				mkeyTime = System.currentTimeMillis();
				T.t(getApplicationContext(), "再按一次退出程序");
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
