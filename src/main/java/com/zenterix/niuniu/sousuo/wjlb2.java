/*
 * Shows a list of files parsed from JSON passed in the starting Intent, and when one is tapped,
 * resolves it to a playable address on a background thread and opens VedioView with it. onCreate
 * fills mList from the "obj" array, and the item click calls play. play either starts a geturl
 * thread or shows the VIP dialog. geturl posts the file hash to a remote handler, probes a list of
 * download hosts and reports back through handler: arg1 0 means failure, and arg1 1 carries
 * "url,cookie" in obj. The points SDK is registered in youmi, unregistered in onDestroy, and keeps
 * F.jiFeng current between calls.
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

public class wjlb2 extends Activity implements PointsChangeNotify, PointsEarnNotify {


	private ListView listView;
	private wjAdapter adapter;
	/**
	 * ListView positions index straight into this list, so it must stay in the order the adapter
	 * shows.
	 */
	private Vector<Data> mList = new Vector<Data>();
    /**
     * Shown when an item is tapped, and dismissed in play's non-VIP branch or when handler
     * receives a result.
     */
    private Dialog waiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wjlb);

		waiting = T.waitingDialog(wjlb2.this, true);

		Intent intent = getIntent();
		// Expected shape is {"obj":[{"fileName":...,"fileHash":...},...]}, read below.
		String jsdata = intent.getExtras().getString("数据");

		// Runs before parsing, so F.jiFeng is seeded even when the JSON is rejected.
		youmi();
		
		try {
			// Any JSON error lands in the catch, which shows a toast. The adapter is set only
			// after the loop, so entries parsed before the error are never shown.
			JSONArray jsArray = new JSONObject(jsdata).getJSONArray("obj");
			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject js2 = (JSONObject) jsArray.get(i);
				Data wj = new Data();
				wj.name = js2.getString("fileName");
				// The hash is stored in url; play later hands it to geturl as the value to post.
				wj.url = js2.getString("fileHash");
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
					
					// Refreshes the balance just before play, which reads F.vip_cao and kk.getpp()
					// for the gate.
					F.jiFeng = PointsManager.getInstance(wjlb2.this).queryPoints();
					play(position);
				}
			});

		} catch (Exception e) {
			Toast.makeText(wjlb2.this, "未知错误",Toast.LENGTH_SHORT).show();
		}

	}

	private void play(int position) {
		try{
			// Kept in a field so handler can send it with whichever result arrives; a later tap
			// overwrites it.
			name = mList.get(position).name;
            // VIP means either F.vip_cao is "1" or kk.getpp() is positive. Anyone else gets the VIP
            // dialog and no network request.
            if(F.vip_cao.equals("1")||com.zenterix.niuniu.yk.kk.getpp()>0){//是vip
            	// The lookup blocks on network calls, so it runs off the main thread and reports
            	// back only through handler.
            	new Thread(new geturl(mList.get(position).url)).start();
			}else {
				if(waiting!=null){
					waiting.dismiss();
				}
				// A new dialog is built on each refused tap; vipClickListener dismisses whichever
				// one was stored last.
				vipDialog = vipDialog(this);
				vipDialog.show();
			}

		}catch (Exception e) {
			T.t(this, "该文件无法播放 可重试或换其它文件");
		}
	}
	/**
	 * Registers this activity for balance and earn callbacks and seeds F.jiFeng; onDestroy undoes
	 * both registrations.
	 */
	void youmi(){
		AdManager.getInstance(this).init("YOUR_APP_ID", "YOUR_APP_SECRET", false, true);
		OffersManager.getInstance(this).onAppLaunch();
		PointsManager.getInstance(this).registerNotify(this);
		PointsManager.getInstance(this).registerPointsEarnNotify(this);
		
		AdManager.getInstance(this).setIsDownloadTipsDisplayOnNotification(true);
		AdManager.getInstance(this).setIsInstallationSuccessTipsDisplayOnNotification(true);
		PointsManager.getInstance(this).setEnableEarnPointsNotification(true);
		
		F.jiFeng = PointsManager.getInstance(this).queryPoints();
	}
	 /**
	  * Keeps F.jiFeng in step between the explicit queries in youmi, onResume and item taps.
	  */
	 @Override
	    public void onPointBalanceChange(float pointsBalance) {
	    	F.jiFeng = pointsBalance;
	    }

		@Override
		public void onPointEarn(Context arg0, EarnPointsOrderList list) {
			// One long toast per earned order, in list order.
			for (int i = 0; i < list.size(); i++) {
				EarnPointsOrderInfo info = list.get(i);
				Toast.makeText(this, info.getMessage(), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			PointsManager.getInstance(this).unRegisterNotify(this);
			PointsManager.getInstance(this).unRegisterPointsEarnNotify(this);
			OffersManager.getInstance(this).onAppExit();
		}
		@Override
		protected void onResume() {
			super.onResume();
			F.jiFeng = PointsManager.getInstance(this).queryPoints();
			getSharedPreferences("config",Context.MODE_PRIVATE);
		}
	
    /**
     * Closes the activity for any view whose click is routed here.
     */
    public void onClick(View view) {
    	finish();
	}
	private String name;
	/**
	 * Every exit path of run, including the catch, posts exactly one Message to handler, which is
	 * what dismisses waiting.
	 */
	class geturl implements Runnable {

			private String hash;

			public geturl(String hash) {
				this.hash = hash;
			}

			@Override
			public void run() {
				
				try{
					// c counts requests. The loop stops at the first reply other than "-1" or
					// after the fifth request; if all five replies are "-1", the check below
					// reports failure.
					int c=0;
					
					String dz;
					do{
						dz = T.post2("http://lixian.qq.com/handler/lixian/get_http_url.php", "hash="+hash+"&filename=System");
						c++;
						if(c==5){break;}
					}while(dz.equals("-1"));
					
					if(dz.equals("-1")){
						Message message = new Message();
						message.arg1=0;
						handler.sendMessage(message);
						return;
					}
					Log.e("dz3", dz);
					
					JSONObject js3 = new JSONObject(dz).getJSONObject("data");
	    			// The text returned by T.取中间文本 is appended after "/ftn_handler/" on each host
	    			// tried below.
	    			String com_url = T.取中间文本(js3.getString("com_url"),"/ftn_handler/","/System");
	    			
	    			String com_cookie = js3.getString("com_cookie");

	    			// This cookie value is treated as failure without probing any host.
	    			if(com_cookie.equals("00000000")){
	    				Message message = new Message();
	    				message.arg1=0;
	    				handler.sendMessage(message);
	    				return;
	    			}
	    			String[] arrs = new String[]{"http://xfcd.ctfs.ftn.qq.com","http://xa.ctfs.ftn.qq.com","http://sz.ctfs.ftn.qq.com",
	    					"http://xfxa.ctfs.ftn.qq.com","http://sh.ctfs.ftn.qq.com","http://xfsh.ctfs.ftn.qq.com","http://hz.ftn.qq.com",
	    					"http://tj.ctfs.ftn.qq.com","http://cd.ctfs.ftn.qq.com","http://sh.btfs.ftn.qq.com","http://xg.ctfs.ftn.qq.com",
	    					"http://xa.btfs.ftn.qq.com","http://szmail.tfs.ftn.qq.com","http://xflx.szbtfs.ftn.qq.com"};
	    			// try each download host until one answers with partial content
	    			for(int i=0;i<arrs.length;i++){
	    			// Hosts are tried in array order, and the first to answer 206 wins, so later
	    			// hosts are never contacted.
	    			if(T.mHttpGet(arrs[i]+"/ftn_handler/"+com_url, com_cookie)==206){
	    				Message message = new Message();
	    				message.arg1=1;
	    				// URL and cookie are joined by a comma into one string, which handler
	    				// forwards unchanged.
	    				message.obj = arrs[i]+"/ftn_handler/"+com_url+","+com_cookie;
	    				handler.sendMessage(message);
	    				return;
	    			}
	    			}
	    			
	    			// Reached only when no host answered 206.
	    			Message message = new Message();
    				message.arg1=0;
    				handler.sendMessage(message);

				}catch (Exception e) {
					Message message = new Message();
    				message.arg1=0;
    				handler.sendMessage(message);
				}

			}
		}
@SuppressLint("HandlerLeak")
public Handler handler = new Handler(){

	@Override
	public void handleMessage(Message msg) {

		if(waiting!=null){
            waiting.dismiss();
        }
		
		switch (msg.arg1) {
		case 0:
			T.t(wjlb2.this, "无法播放 换其它文件");
			break;
		case 1:
			String dz = String.valueOf(msg.obj);
			String[] array = { dz };
			Intent intent = new Intent();
			intent.setClass(wjlb2.this, VedioView.class);
			intent.putExtra("进入网址", array);
			intent.putExtra("name", name);
			startActivity(intent);
			break;
		}

	}
};
	
	private Dialog vipDialog;
	/**
	 * Opens hy, then dismisses the dialog currently stored in vipDialog.
	 */
	View.OnClickListener vipClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(wjlb2.this, hy.class);
			startActivity(intent);
			vipDialog.dismiss();
		}
	};
	/**
	 * Inflates with no parent, so full-size layout params are given explicitly at setContentView;
	 * the dialog is cancelable and its button uses vipClickListener.
	 */
	private Dialog vipDialog(Context mContext){
		View v= LayoutInflater.from(mContext).inflate(R.layout.vip_dialog, null);
		LinearLayout layout=(LinearLayout)v.findViewById(R.id.vip_dialog_view);
		Button kButton = (Button) v.findViewById(R.id.vip_dialog_bt);
		kButton.setOnClickListener(vipClickListener);
		Dialog loadingDialog = new Dialog(mContext, R.style.vip_dialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}
}
