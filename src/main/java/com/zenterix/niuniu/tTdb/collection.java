/*
 * Lists saved entries in reverse of the order MagnetDate.find returns them, and lets the user
 * delete, play or download each row or clear all rows. Each row button goes to mListener, which
 * uses the button's tag as an index into marrList. Playing a type "2" entry opens wjlb2 directly.
 * Other playback and all downloads run a getXf or geturl Runnable on a new thread, and that thread
 * reports back through mHandler with an arg1 code from 4 to 7. The waiting dialog is shown before
 * a thread starts and cancelled by mHandler when any message arrives.
 */
package com.zenterix.niuniu.tTdb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.longin.longin;
import com.zenterix.niuniu.mFinal.F;
import com.zenterix.niuniu.play.VedioView;
import com.zenterix.niuniu.sousuo.Data;
import com.zenterix.niuniu.sousuo.MyClickListener;
import com.zenterix.niuniu.sousuo.wjlb2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class collection extends Activity{
	/**
	 * The adapter holds this same list object, so every change is made in place and followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<Data> marrList = new ArrayList<Data>();
	private ListView mListView;
	private MyDbAdapter mAdapter;
	private Dialog waiting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wu_de_sc);
		waiting = T.waitingDialog(collection.this, true);
		// Must come after setContentView, because dell looks up wu_de_sc_tv in the inflated
		// layout.
		dell();
		mListView = (ListView) findViewById(R.id.ss_listView);
		MagnetDate mDate = new MagnetDate(collection.this);
		ArrayList<Data> savedList = mDate.find();
		// Walks backwards, so saved rows A, B, C are shown as C, B, A; each row is copied into a
		// fresh Data holding only name, type and thunder.
		for (int i = savedList.size()-1; i >= 0; i--) {
			Data mData = new Data();
			mData.name = savedList.get(i).name;
			mData.type = savedList.get(i).type;
			mData.thunder = savedList.get(i).thunder;
			marrList.add(mData);
		}
		// mListener is a field initializer, so it is already set when onCreate passes it here.
		mAdapter = new MyDbAdapter(collection.this, marrList, mListener);
		mListView.setAdapter(mAdapter);
	}
	public void onClick(View view) {
		finish();
	}
	private void dell(){
		TextView tv = (TextView) findViewById(R.id.wu_de_sc_tv);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MagnetDate mDate = new MagnetDate(collection.this);
				// allDelete receives the list while it still holds every entry; clearing it first
				// would pass an empty list.
				mDate.allDelete(marrList);
				// Removing the list from itself empties it, keeping the same object the adapter
				// reads.
				marrList.removeAll(marrList);
				mAdapter.notifyDataSetChanged();
			}
		});
		
	}
	private MyClickListener mListener = new MyClickListener() {
		@Override
		public void myOnClick(int position, View v) {
			// The row index comes from the view tag, not the position argument, and the cast
			// requires the tag to be an Integer.
			int id = (Integer)v.getTag();
			String type = marrList.get(id).type;
			String name = marrList.get(id).name;
			String thunder = marrList.get(id).thunder;
			switch (v.getId()) {
			case R.id.list_item_sc:
				MagnetDate mDate = new MagnetDate(collection.this);
				// The delete is matched by name, so every saved row with the same name is removed.
				// The return value is the number of rows removed, and every list entry with that
				// name is dropped too.
				int i = mDate.delete(name);
				Log.e("mDate.delete", "返回"+i);
				if (i > 0) {
					// It runs only when the database reported at least one deleted row, so the
					// screen keeps matching storage.
					for (int j = marrList.size() - 1; j >= 0; j--) {
						if (name.equals(marrList.get(j).name)) marrList.remove(j);
					}
					mAdapter.notifyDataSetChanged();
					T.t(collection.this, "成功删除"+i+"条数据");
				}else {
					T.t(collection.this, "删除失败");
				}
				break;
			case R.id.list_item_bf:
				if (thunder == null) {
					T.t(collection.this, "地址失效,换其它的试试");
					return;
				}
				// Unless F.vip_cao is "1", playback needs kk.getpp() to be above zero. Otherwise
				// the login dialog is shown instead.
				if (!F.vip_cao.equals("1") && com.zenterix.niuniu.yk.kk.getpp()<=0) {
					// The waiting dialog is cancelled before the login dialog is shown.
					if (waiting != null) {
						waiting.cancel();
					}
					vipDialog(collection.this).show();
					return;
				}
				if(type.equals("2")){
					Intent intent = new Intent();
					intent.setClass(collection.this,
							wjlb2.class);
					intent.putExtra("数据", thunder);
					startActivity(intent);
				}else {//离线
					if (waiting != null) {
						waiting.show();
					}
					// Kept in a field because mHandler reads title for code 6, after the worker
					// thread finishes.
					title = name;
					new Thread(new getXf(thunder)).start();
				}
				break;
			case R.id.list_item_xz:
				if (type.equals("2")) {
					T.t(collection.this, "该资源不支持下载");
				}else {
					if (waiting != null) {
						waiting.show();
					}
					// Passing true makes geturl report code 7, which opens the URL, instead of
					// code 6, which starts playback.
					new Thread(new geturl(thunder, true)).start();
				}
				break;
			}
		}
	};
	private String title;
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (waiting != null) {
				waiting.cancel();
			}
			// Code 4 means the lookup failed, 5 means the file cannot be played, 6 carries a
			// playback URL and 7 carries a download URL, each in msg.obj.
			switch (msg.arg1) {
			case 4:
				T.t(collection.this, "解析失败 请稍候再试");
				break;
			case 5:
				T.t(collection.this, "该文件无法播放");
				break;
			case 6://点击播放
				String str = (String) msg.obj;
				// VedioView receives the single URL wrapped in a one-element array under the 进入网址
				// extra.
				String[] arr = new String[1];
				arr[0] = str;
				Intent intent = new Intent();
				intent.putExtra("进入网址", arr);
				intent.putExtra("name", collection.this.title);
				intent.setClass(collection.this, VedioView.class);
				startActivity(intent);
				break;
			case 7://点击下载
				String url = (String) msg.obj;
				Uri uri = Uri.parse(url);
				// ACTION_VIEW lets the system choose which app handles the download URL.
				Intent it = new Intent(Intent.ACTION_VIEW , uri); 
				startActivity(it);
				break;
			}
		}
	};
	/**
	 * Looks up a playable address for a hash and reports code 6 with that address, or code 4 on
	 * any failure or exception.
	 */
	class getXf implements Runnable {
		private String hash;
		 public getXf(String hash) {
			 this.hash = hash;
		 }
		@Override
		public void run() {
			try {
				int count = 0;
				String data;
				// Posts at most five times, stopping at the first reply other than "-1"; replies
				// -1, -1, ok give three posts.
				while (true) {
					data = T.post2("http://lixian.qq.com/handler/lixian/get_http_url.php", "hash="+hash+"&filename=System");
					count ++;
					if (count == 5) {
						break;
					} else if(!data.equals("-1")){
						break;
					}
				}
				// Still "-1" only when all five replies were "-1".
				if(data.equals("-1")){
					Message msg = new Message();
					msg.arg1 = 4;
					mHandler.sendMessage(msg);
				}else {
					JSONObject jsonObject = new JSONObject(data);
					JSONObject jsonObject2 = jsonObject.getJSONObject("data");
					String com_url = jsonObject2.getString("com_url");
					// no is derived from com_url and the two path markers, and becomes the file
					// path on every host below.
					String no = T.取中间文本(com_url, "/ftn_handler/", "/System");
					String com_cookie = jsonObject2.getString("com_cookie");
					if(com_cookie.equals("00000000")){
						Message msg = new Message();
						msg.arg1 = 4;
						mHandler.sendMessage(msg);
					}else{
						// Hosts are probed in array order, and the first one returning 206
						// (Partial Content) is used, so later hosts are tried only after earlier
						// ones fail.
						String[] arr = {"http://xfcd.ctfs.ftn.qq.com",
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
								   "http://xflx.szbtfs.ftn.qq.com"};
						for(int i=0;i<arr.length;i++){
							 int ye = T.mHttpGet(arr[i]+"/ftn_handler/"
						    		+no, com_cookie);
						    if(ye==206){
						    	Message msg = new Message();
								msg.arg1 = 6;
								// The URL and the cookie are joined by a comma into one string,
								// for example host/ftn_handler/no,cookie, which case 6 passes on
								// unchanged.
								msg.obj = arr[i]+"/ftn_handler/"+no+","+com_cookie;
								mHandler.sendMessage(msg);
						    	return;
						    }
						}
						// Reached only when no host answered 206.
						Message msg = new Message();
						msg.arg1 = 4;
						mHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.arg1 = 4;
				mHandler.sendMessage(msg);
			}
		}
	}
	/**
	 * Resolves an id through T.httpGet_115 and sends source_url as code 7 or 6 depending on
	 * isDownload.
	 */
	class geturl implements Runnable{
		String id;
		boolean isDownload;
		public geturl(String id, boolean isDownload) {
			this.id = id;
			this.isDownload = isDownload;
		}
		@Override
		public void run() {
			try {
				String httpGet_115 = T.httpGet_115(id);
				System.err.println("========115======="+httpGet_115);
				// An empty reply or "-1" reports code 4, while a reply that does not contain the
				// text "data" anywhere reports code 5 without being parsed.
				if(httpGet_115.equals("")||httpGet_115.equals("-1")){
					Message msg = new Message();
					msg.arg1 = 4;
					mHandler.sendMessage(msg);
				}else{
					if(httpGet_115.indexOf("data")==-1){
						Message msg = new Message();
						msg.arg1 = 5;
						mHandler.sendMessage(msg);
					}else{
						JSONObject jsonObject = new JSONObject(httpGet_115);
						JSONObject data = jsonObject.getJSONObject("data");
						String source_url = data.getString("source_url");
						if(isDownload){
							Message msg = new Message();
							msg.arg1 = 7;
							msg.obj = source_url;
							mHandler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.arg1 = 6;
							msg.obj = source_url;
							mHandler.sendMessage(msg);
						}
					}
				}
			} catch (JSONException e) {
				Message msg = new Message();
				msg.arg1 = 4;
				mHandler.sendMessage(msg);
			}
		}
	}
	OnClickListener loginClickListener = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(collection.this, longin.class);
			startActivity(intent);
		}
	};
	/**
	 * Builds a new dialog on each call; its button opens the longin screen through
	 * loginClickListener, and the dialog can be dismissed with back.
	 */
	private Dialog vipDialog(Context mContext) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.vip_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout)v.findViewById(R.id.vip_dialog_view);// 加载布局
		Button kButton = (Button) v.findViewById(R.id.vip_dialog_bt);
		kButton.setOnClickListener(loginClickListener);
		Dialog loadingDialog = new Dialog(mContext, R.style.vip_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;
	}
}
