/*
 * Lists rows from the v52 table of a local SQLite database whose name contains a given text; the
 * text comes from F.souSuo_name when the view is first built. A background getData thread never
 * touches views: it sends one Message per row, then a final one, and mHandler, running on the
 * looper of the thread that constructs the fragment, picks a case by arg1 to update arrayDatas,
 * the adapter, dialogs or start activities. The other runnables, geturl and getXf, report through
 * the same mHandler cases. Row buttons go through mListener, which finds the row from the clicked
 * view's tag.
 */
package com.zenterix.niuniu.sousuo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.longin.hy;
import com.zenterix.niuniu.mFinal.F;
import com.zenterix.niuniu.play.VedioView;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import v99.V99Date;

public class sousou1_2 extends Fragment{
	private View view;
	private ListView listView;
	private RelativeLayout deiDaiLayout,shuaXingLayout;
	private Vector<Data> arrayDatas=new Vector<Data>();
	private View listDeLayout;
	private MyAdapter myAdapter;
	private View noDataLayout;
	private Dialog vipdialog,waiting;
	private String title;
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view is built once and kept, so arrayDatas, the adapter and the search started here
		// survive when the fragment's view is recreated; the search does not rerun.
		if(view==null){
			view = inflater.inflate(R.layout.sousuo1, container,false);
			listView=(ListView) view.findViewById(R.id.ss_listView);
			waiting = T.waitingDialog(getActivity(), false);
			deiDaiLayout=(RelativeLayout) view.findViewById(R.id.ss_dd);
			shuaXingLayout=(RelativeLayout) view.findViewById(R.id.ss_cx);
			noDataLayout=view.findViewById(R.id.ss_no);
			listDeLayout = getActivity().getLayoutInflater().inflate(R.layout.list_debu, null);
			listDeLayout.setVisibility(View.INVISIBLE);
			// The footer is added before setAdapter, which older Android versions require for
			// addFooterView.
			listView.addFooterView(listDeLayout);
			myAdapter=new MyAdapter(getActivity(), arrayDatas, mListener,true);
			listView.setAdapter(myAdapter);
			if (F.souSuo_name != null
					&& !F.souSuo_name.equals("")) {
				if (waiting != null) {
					waiting.show();
				}
				T.t(getActivity(), "30秒后加载完毕 请耐心等待");
				new Thread(new getData(F.souSuo_name)).start();
			}
		}
		// A kept view may still be attached to the previous container; detaching it first avoids
		// the exception ViewGroup throws when a child that already has a parent is added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view; 
	}
	public void onClick(View view) {
		shuaXingLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		// INVISIBLE, unlike the GONE used above, keeps the waiting layout's space in the layout.
		deiDaiLayout.setVisibility(View.INVISIBLE);
	}
	/**
	 * 获取搜索列表
	 */
	class getData implements Runnable {
		String url;

		public getData(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			try {
				AssetsDatabaseManager.initManager(getActivity());
				SQLiteDatabase db1 = AssetsDatabaseManager
						.getManager().getDatabase("v52.db");
				System.err.println("----------"+url);
				// Wrapping in % makes LIKE match the text anywhere in name, e.g. "abc" becomes
				// "%abc%" and matches "xabcy"; passing it as a bound argument keeps quotes in the
				// text from breaking the SQL, though % or _ typed by the user still act as
				// wildcards.
				url = "%" + url + "%";
				Cursor cs=db1.rawQuery("SELECT * FROM v52 WHERE name LIKE ?", new String[] { url });
				String value;
				url=null;
				// Each row is posted as its own arg1 3 message, so rows appear one by one and
				// arrayDatas is only changed on the handler's thread.
				while (cs.moveToNext()) {
					Data mData = new Data();
					String name = cs.getString(cs.getColumnIndex("name"));
					value=cs.getString(cs.getColumnIndex("url"));
					mData.name=name;
					mData.url=value;
					Message msg = new Message();
					msg.arg1 = 3;
					msg.obj = mData;
					mHandler.sendMessage(msg);
				}
				cs.close();
				// The final arg1 0 message closes the waiting dialog; the catch block sends the
				// same message so the dialog also closes when the query fails.
				Message msg=new Message();
				msg.arg1=0;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Message msg=new Message();
				msg.arg1=0;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message hides the waiting layout first, whatever its case.
			deiDaiLayout.setVisibility(View.GONE);
			String str = null;
			switch (msg.arg1) {
			case 0:
				if(waiting!=null){
					waiting.dismiss();
				}
				shuaXingLayout.setVisibility(View.GONE);
				break;
			case 1:
				noDataLayout.setVisibility(View.GONE);
				break;
			case 3:
				shuaXingLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				arrayDatas.add((Data) msg.obj);
				myAdapter.notifyDataSetChanged();
				break;
			case 4:
				T.t(getActivity(), "解析失败 请稍候再试");
				break;
			case 5:
				T.t(getActivity(), "该文件无法播放");
				break;
			case 6:
				// Cases 6 and 7 prefix F.url to the text in msg.obj (F.url "A" and obj "b" give
				// "Ab"); 6 opens VedioView with that one address in an array plus title, 7 hands
				// it to any app that can view the URI.
				if (F.url != null && !F.url.equals("")) {
					str = (String) msg.obj;
					str = F.url + str;
					String[] arr = { str };
					Intent intent = new Intent();
					intent.putExtra("进入网址", arr);
					intent.putExtra("name", title);
					intent.setClass(getActivity(), VedioView.class);
					startActivity(intent);
				} else {
					T.t(getActivity(), "地址错误,请重启下软件");
				}
				break;
			case 7:
				if (F.url != null && !F.url.equals("")) {
					str = (String) msg.obj;
					str = F.url + str;
					Uri uri = Uri.parse(str);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} else {
					T.t(getActivity(), "地址错误,请重启下软件");
				}
				break;
			}
		};
	};
	/**
	 * 获取115视频地址
	 */
	class geturl implements Runnable {
		String id;
		boolean xz;
		public geturl(String id,boolean xz) {
			this.id = id;
			this.xz=xz;
		}
		@Override
		public void run() {
			try {
				String dz=T.httpGet_115(id);
				System.err.println("========115======="+dz);
				// An empty or "-1" reply maps to 4 and a reply without "data" to 5; otherwise
				// source_url is read from the data object, and xz chooses 7 (external viewer) or 6
				// (VedioView).
				if (dz.equals("") || dz.equals("-1")) {
					Message msg = new Message();
					msg.arg1 = 4;
					mHandler.sendMessage(msg);
				} else {
					if(dz.indexOf("data")==-1){
						Message msg = new Message();
						msg.arg1 = 5;
						mHandler.sendMessage(msg);
					}else{
						String source_url=new JSONObject(dz).getJSONObject("data").getString("source_url");
						if(xz){
							Message msg = new Message();
							msg.arg1 = 7;
							msg.obj=source_url;
							mHandler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.arg1 = 6;
							msg.obj=source_url;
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
	/**
	 * 根据hash获取离线播放地址
	 */
	class getXf implements Runnable {
		private String hash;
		public getXf(String hash) {
			this.hash = hash;
		}
		@Override
		public void run() {
			try {
				int c = 0;
				String dz;
				// The post is retried while the reply is "-1", at most five times: c reaches 5 on
				// the fifth attempt and the break runs before the while test, so a fifth "-1"
				// leaves the loop and is reported as 4.
				do {
					dz = T
							.post2(
									"http://lixian.qq.com/handler/lixian/get_http_url.php",
									"hash=" + hash + "&filename=System");
					c++;
					if(c==5){
						break;
					}
				} while (dz.equals("-1"));
				if (dz.equals("-1")) {
					Message message = new Message();
					message.arg1 = 4;
					mHandler.sendMessage(message);
				} else {
					JSONObject js3 = new JSONObject(dz)
							.getJSONObject("data");
					// com_url is cut down by T.取中间文本 between the two path markers, and the result
					// is appended after "/ftn_handler/" for each host tried below.
					String com_url = T.取中间文本(js3
							.getString("com_url"),
							"/ftn_handler/", "/System");
					String com_cookie = js3.getString("com_cookie");
					if (!com_cookie.equals("00000000")) {
						String[] arrs = {
								"http://xfcd.ctfs.ftn.qq.com",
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
						// Hosts are tried in array order; the first one whose T.mHttpGet call
						// returns 206 wins, its address and com_cookie are sent joined by a comma
						// as case 6, and run returns so no later host is tried; if none returns
						// 206, case 4 follows.
						for (int i = 0; i < arrs.length; i++) {
							int sc=T.mHttpGet(arrs[i] + "/ftn_handler/"
									+ com_url, com_cookie);
							if(sc==206){
								Message message = new Message();
								message.arg1 = 6;
								message.obj=arrs[i] + "/ftn_handler/"
										+ com_url + "," + com_cookie;
								mHandler.sendMessage(message);
								return;
							}
						}
						Message message = new Message();
						message.arg1 = 4;
						mHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.arg1 = 4;
						mHandler.sendMessage(message);
					}
				}
			} catch (Exception e) {
				Message message = new Message();
				message.arg1 = 4;
				mHandler.sendMessage(message);
			}
		}
	}
	private MyClickListener mListener = new MyClickListener() {
		@Override
		public void myOnClick(int s, View v) {
			// The clicked button's tag must hold an Integer row index into arrayDatas; both url
			// and name are read from that row.
			int id = (Integer) v.getTag();
			String data=arrayDatas.get(id).url;
			String name=arrayDatas.get(id).name;
			switch (v.getId()) {
			// The play button opens wjlb1 with the row's url under "数据"; the download button only
			// shows a message, and the save button stores name and url with "2".
			case R.id.list_item_bf:
				Intent intent=new Intent();
				intent.setClass(getActivity(), wjlb1.class);
				intent.putExtra("数据", data);
				startActivity(intent);
				break;
			case R.id.list_item_xz:
				T.t(getActivity(), "该频道不支持下载");
				break;
			case R.id.list_item_sc:
				try {
					V99Date dates=new V99Date(getActivity());
					// A negative return from V99Date.add or an exception counts as failure.
					long c=dates.add(name, data, "2");
					if(c<0){
						T.t(getActivity(), "收藏失败");
					}else{
						T.t(getActivity(), "已加入收藏");
					}
				} catch (Exception e) {
					T.t(getActivity(), "收藏失败");
				}
				break;
			}
		}
	};
	/**
	 * The button's listener dismisses the field vipdialog, so a dialog built here must be stored
	 * in that field before its button is pressed.
	 */
	private Dialog vipDialog(Context mContext) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.vip_dialog, null);
		LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.vip_dialog_view);
		Button kButton = (Button) v.findViewById(R.id.vip_dialog_bt);
		kButton.setOnClickListener(vipButtonListener);
		Dialog loadingDialog = new Dialog(mContext, R.style.vip_dialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}
	View.OnClickListener vipButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), hy.class);
			startActivity(intent);
			vipdialog.dismiss();
		}
	};
}
