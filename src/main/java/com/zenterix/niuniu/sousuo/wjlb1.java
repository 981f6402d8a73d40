/*
 * Lists the files given as a JSON string under the "数据" extra, decrypting each entry's name and
 * sha with DES3, and plays the file the user taps. A tap refreshes the cached point balance and
 * calls play. play either starts a geturl thread or, when neither F.vip_cao nor kk.getpp()
 * permits, shows a dialog whose button starts hy. geturl calls T.post2 with the hash, reads
 * com_url and com_cookie from the JSON reply and tries a fixed list of hosts with T.mHttpGet. It
 * reports through handler, which opens VedioView on success and shows a toast on failure. youmi
 * registers this activity for point notifications when it is created, and onDestroy unregisters
 * it.
 */
package com.zenterix.niuniu.sousuo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.jiami.DES3;
import com.zenterix.niuniu.longin.hy;
import com.zenterix.niuniu.mFinal.F;
import com.zenterix.niuniu.play.VedioView;

import java.util.Vector;

import net.youmi.android.AdManager;
import net.youmi.android.offers.EarnPointsOrderInfo;
import net.youmi.android.offers.EarnPointsOrderList;
import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsChangeNotify;
import net.youmi.android.offers.PointsEarnNotify;
import net.youmi.android.offers.PointsManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class wjlb1 extends Activity implements PointsChangeNotify,
		PointsEarnNotify {
	private ListView listView;
	private Vector<Data> mList = new Vector<Data>();
	private String name;
	private Dialog waiting;
	private Dialog vipDialog;
	private wjAdapter adapter;
		/**
		 * Key passed to DES3.decrypt for every name and sha in the incoming list.
		 */
		private String kString="YOUR_DES3_KEY";
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		// Runs on the main thread; it first closes the waiting dialog that the item click opened.
		public void handleMessage(Message msg) {
			if (waiting != null) {
				waiting.dismiss();
			}
			switch (msg.arg1) {
			case 1:

				String dz = String.valueOf(msg.obj);
				// VedioView gets the address as a one-element array under "进入网址"; the string holds
				// the full host path and the cookie joined by a comma.
				String array[] = {dz};
				
				Intent intent = new Intent();
				intent.setClass(wjlb1.this, VedioView.class);
				intent.putExtra("进入网址", array);
				intent.putExtra("name", name);
				startActivity(intent);
				break;

			case 0:
				T.t(wjlb1.this, "无法播放 换其它文件");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wjlb);
		waiting = T.waitingDialog(this,true );
		
		Intent intent = getIntent();
		// The extra must be a JSON object with a "data" array. Any parse or decrypt failure ends
		// in the "未知错误" toast, and the list and its click listener are then never set up, because
		// they are created inside the same try.
		String jsdata = intent.getExtras().getString("数据");
		youmi();
		try {
			JSONObject js1 = new JSONObject(jsdata);
			JSONArray jsArray = js1.getJSONArray("data");
			for (int i = 0; i < jsArray.length(); i++) {

				JSONObject js2 = (JSONObject) jsArray.get(i);
				
				Data wj = new Data();

				wj.name = DES3.decrypt(kString, js2.getString("name"));
								wj.url = DES3.decrypt(kString, js2.getString("sha"));
				mList.add(wj);
			}

			listView = (ListView) findViewById(R.id.wjlb_list);
			adapter = new wjAdapter(this, mList);
			listView.setAdapter(adapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(waiting!=null){
						waiting.show();
					}
					// F.jiFeng is refreshed from PointsManager just before play runs.
					F.jiFeng=PointsManager.getInstance(wjlb1.this).queryPoints();
											play(position);
				}

			});
		} catch (Exception e) {
			Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
		}

	}

	private void play(int position) {
		try {
			name = mList.get(position).name;
			// Playback goes ahead when F.vip_cao is "1" or kk.getpp() is above zero; otherwise the
			// waiting dialog is closed and the VIP dialog is shown instead.
			if (F.vip_cao.equals("1") || com.zenterix.niuniu.yk.kk.getpp() > 0) {
							// geturl runs off the main thread and reports back only through
							// handler messages.
							new Thread(new geturl(mList.get(position).url)).start();
			} else {
				if(waiting!=null){
					waiting.dismiss();
				}
				vipDialog = vipDialog(this);
				vipDialog.show();// 显示

			}
		} catch (Exception e) {
			T.t(wjlb1.this, "该文件无法播放 可重试或换其它文件");
		}
	}

	class geturl implements Runnable {
		private String hash;

		public geturl(String hash) {
			this.hash = hash;
		}

		@Override
		public void run() {
			try {
				// Repeats the request while the reply is "-1", so at most five requests are made;
				// if the fifth still returns "-1", case 0 is sent.
				int c=0;
				String dz;
				// 最多请求5次
				do{
					dz= T.post2(
							"http://lixian.qq.com/handler/lixian/get_http_url.php",
							"hash=" + hash + "&filename=System");
					c=c+1;
				}while(c!=5 && dz.equals("-1"));
				
				if(dz.equals("-1")){
					Message message = new Message();
					message.arg1 = 0;
					handler.sendMessage(message);
				}else{
				Log.e("dz3", dz);
				JSONObject js3 = (new JSONObject(dz)).getJSONObject("data");
				// Only the part of com_url between "/ftn_handler/" and "/System" is kept; it is
				// joined to each host below.
				String com_url = T.取中间文本(js3.getString("com_url"),
						"/ftn_handler/", "/System");
				String com_cookie = js3.getString("com_cookie");
				
				if(com_cookie.equals("00000000")){
											Message message = new Message();
						message.arg1 = 0;
						handler.sendMessage(message);
				}else{
				String[] arrs = { "http://xfcd.ctfs.ftn.qq.com",
						"http://xa.ctfs.ftn.qq.com",
						"http://sz.ctfs.ftn.qq.com",
						"http://xfxa.ctfs.ftn.qq.com",
						"http://sh.ctfs.ftn.qq.com",
						"http://xfsh.ctfs.ftn.qq.com",
						"http://hz.ftn.qq.com",
						"http://tj.ctfs.ftn.qq.com",
						"http://cd.ctfs.ftn.qq.com",
						"http://sh.btfs.ftn.qq.com",
						"http://xg.ctfs.ftn.qq.com",
						"http://xa.btfs.ftn.qq.com",
						"http://szmail.tfs.ftn.qq.com",
						"http://xflx.szbtfs.ftn.qq.com" };
				// 依次尝试各服务器，返回206即可用
				for (int i = 0; i < arrs.length; i++) {

					// 206 is HTTP Partial Content; the break after a success keeps later hosts
					// from being probed.
					if (T.mHttpGet(arrs[i] + "/ftn_handler/" + com_url,
							com_cookie) == 206) {
												Message message = new Message();
						message.arg1 = 1;
						message.obj = arrs[i] + "/ftn_handler/" + com_url + ","
								+ com_cookie;
						handler.sendMessage(message);
						break;
					} else {
						// A single failure message is sent, and only after the last host has also
						// failed.
						if (i == arrs.length - 1) {
														Message message = new Message();
							message.arg1 = 0;
							handler.sendMessage(message);
							break;
						}
					}
				}
				}
				}
			} catch (Exception e) {
				// Any exception, including a reply without the expected keys, reports failure, so
				// the waiting dialog still gets closed.
				Message message = new Message();
				message.arg1 = 0;
				handler.sendMessage(message);
			}
		}
	}

	void youmi() {
		// Sets up the ad SDK; the two registrations below are undone in onDestroy, so the activity
		// does not stay registered as a listener after it closes.
		AdManager.getInstance(this).init("YOUR_YOUMI_APP_ID",
				"YOUR_YOUMI_APP_SECRET", false, true);

		OffersManager.getInstance(this).onAppLaunch();
		PointsManager.getInstance(this).registerNotify(this);
		PointsManager.getInstance(this).registerPointsEarnNotify(this);
		AdManager.getInstance(this).setIsDownloadTipsDisplayOnNotification(true);
		AdManager.getInstance(this).setIsInstallationSuccessTipsDisplayOnNotification(true );
		PointsManager.getInstance(this).setEnableEarnPointsNotification(true);

		F.jiFeng = PointsManager.getInstance(this).queryPoints();

	}

	@Override
	public void onPointBalanceChange(float pointsBalance) {
		// Keeps F.jiFeng in step with the balance between the explicit queries in onCreate,
		// onResume and item clicks.
		F.jiFeng = pointsBalance;

	}

	@Override
	public void onPointEarn(Context context, EarnPointsOrderList list) {
		// Shows one long toast for each earned-points order in the list.
		for (int i = 0; i < list.size(); i++) {

			EarnPointsOrderInfo info = list.get(i);

			Toast.makeText(this, info.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	// 程序关闭时，注销积分接口
	protected void onDestroy() {
		super.onDestroy();
		PointsManager.getInstance(this).unRegisterNotify(this);
		PointsManager.getInstance(this).unRegisterPointsEarnNotify(this);
		OffersManager.getInstance(this).onAppExit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the balance on return to this screen, since it may have changed while another
		// screen was in front.
		F.jiFeng = PointsManager.getInstance(this).queryPoints();
		getSharedPreferences("config",
				MODE_PRIVATE);

	}

	// 返回
	public void onClick(View view) {
				finish();
	}
	
	
		/**
		 * Wired only to the VIP dialog's button, so vipDialog is already assigned when this runs;
		 * it starts hy and closes the dialog.
		 */
		View.OnClickListener vipClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(wjlb1.this, hy.class);
			startActivity(intent);
			vipDialog.dismiss();
		}
	};
	
	/**
	 * Builds a new dialog each time play refuses, from the R.id.vip_dialog_view part of the
	 * inflated layout, with its button wired to vipClickListener.
	 */
	private Dialog vipDialog(Context mContext) {
		
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.vip_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.vip_dialog_view);
		Button kButton=(Button)v.findViewById(R.id.vip_dialog_bt);
		kButton.setOnClickListener(vipClickListener);
				// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(mContext, R.style.vip_dialog);
		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return loadingDialog;
	}
}
