/*
 * Search results page that queries a bundled SQLite table for names containing the current search
 * term and lists the matches with play, download and favourite buttons. Worker threads do the
 * database and lookup work and report back only through mHandler, whose arg1 code picks the UI
 * action. A play or download tap sends the row's value to T.httpGet_115, reads data.source_url
 * from the JSON reply, then either opens VedioView or hands the URL to an outside app. A favourite
 * tap stores the row through MagnetDate.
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
import com.zenterix.niuniu.tTdb.MagnetDate;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class sousou1 extends Fragment {
	private View view, listDeLayout;
	/**
	 * Shared with MyAdapter; rows are added to it only inside mHandler.
	 */
	private Vector<Data> arrayDatas = new Vector<Data>();
	private MyAdapter myAdapter;
	private ListView listView;
	/**
	 * Name of the row last picked for playing, passed to VedioView along with the URL.
	 */
	private String title;
	private Dialog vipdialog, waiting;
	private RelativeLayout deiDaiLayout, shuaXingLayout;// 底部加载中布局
	private View noDataLayout;// 没有底部刷新布局

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is built once and reused across onCreateView calls, so the search starts only
		// on the first build.
		if (view == null) {
			view = inflater.inflate(R.layout.sousuo1, container, false);
			listView = (ListView) view.findViewById(R.id.ss_listView);
			waiting = T.waitingDialog(getActivity(), true);
			deiDaiLayout = (RelativeLayout) view.findViewById(R.id.ss_dd);
			shuaXingLayout = (RelativeLayout) view.findViewById(R.id.ss_cx);
			noDataLayout = view.findViewById(R.id.ss_no);
			listDeLayout = getActivity().getLayoutInflater().inflate(R.layout.list_debu, null);
			listDeLayout.setVisibility(View.INVISIBLE);
			listView.addFooterView(listDeLayout);

			myAdapter = new MyAdapter(getActivity(), arrayDatas, mListener, true);
			listView.setAdapter(myAdapter);

			// A search runs only for a non-empty term, and mHandler clears F.souSuo_name after the
			// first result.
			if (F.souSuo_name != null && !F.souSuo_name.equals("")) {
				new Thread(new getData(F.souSuo_name)).start();

			}
		}

		// A reused view may still be attached to its old container, and adding it to a new one
		// while it still has a parent would throw.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		// Every worker result arrives here, and arg1 picks the action: 0 no rows, 3 one row to
		// append, 4 failed lookup or JSON, 5 reply without data, 6 URL to play, 7 URL to download.
		public void handleMessage(Message msg) {
			if (waiting != null) {
				waiting.dismiss();
			}
			// Cleared on any result so that a newly built view does not run the search again.
			F.souSuo_name=null;
			deiDaiLayout.setVisibility(View.GONE);
			// The footer is hidden before this check, but nothing that needs the activity runs
			// once the fragment is detached.
			if (getActivity() == null) return;// 页面已离开
			switch (msg.arg1) {
			case 0:
				shuaXingLayout.setVisibility(View.GONE);
				break;
			case 1:
				noDataLayout.setVisibility(View.GONE);// 没有资源提示框
				break;
			case 3:
				shuaXingLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);// 没有资源提示框
				// Each row arrives in its own message, so the list grows while the cursor is still
				// being read.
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
				// VedioView takes the address as a one-element String array under this extra key.
				String[] arr = { (String) msg.obj };
				Intent intent = new Intent();
				intent.putExtra("进入网址", arr);
				intent.putExtra("name", title);
				intent.setClass(getActivity(), VedioView.class);
				startActivity(intent);
				break;
			case 7: // 在外部应用中打开下载地址
				Uri uri1 = Uri.parse((String) msg.obj);
				Intent it1 = new Intent(Intent.ACTION_VIEW, uri1);
				startActivity(it1);
				break;

			default:
				break;
			}
		};
	};

	// 按钮击事件
	private MyClickListener mListener = new MyClickListener() {

		// The row index comes from the tag MyAdapter set on the clicked button, not from the
		// position argument.
		@Override
		public void myOnClick(int position, View v) {

			// 获取位置
			int id = (Integer) v.getTag();

			// 获取到id
			String data = arrayDatas.get(id).type;
			String name = arrayDatas.get(id).name;

			switch (v.getId()) {
			case R.id.list_item_xz:// 先获取连接 再解析
				// The waiting dialog is shown first and dismissed again if downloading is not
				// allowed.
				if (waiting != null) {
					waiting.show();
				}
				if (F.vip_cao.equals("1")) {
					new Thread(new geturl(data, true)).start();// true 代表是下载
				} else {

					if (waiting != null) {
						waiting.dismiss();
					}
					T.t(getActivity(), "VIP会员才能下载");
				}
				break;

			case R.id.list_item_sc:
				MagnetDate mMagnetDate = new MagnetDate(getActivity());
				// Stores the name, "1" and the row's value; a result of -1 counts as failure and
				// skips the success message.
				long flog = mMagnetDate.add(name, "1", data);
				if (flog == -1) {
					T.t(getActivity(), "收藏失败");
					return;
				}
				T.t(getActivity(), "收藏成功");

				break;
			case R.id.list_item_bf:
				if (waiting != null) {
					waiting.show();
				}

				// Playing needs either F.vip_cao to be "1" or kk.getpp() to be above zero.
				// Otherwise the VIP dialog is shown instead.
				if (F.vip_cao.equals("1") || com.zenterix.niuniu.yk.kk.getpp() > 0) {// 会员或仍有播放次数
					// 播放代码
					title = name;
					// title is set before the thread starts so that case 6 in mHandler can pass it
					// on.
					new Thread(new geturl(data, false)).start();// false 代表不是下载
				} else {// 否则弹出购买会员对话框
					if (waiting != null) {
						waiting.dismiss();
					}
					vipdialog = vipDialog(getActivity());
					vipdialog.show();
				}
				break;

			}
		}
	};
	View.OnClickListener vipButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), hy.class);
			startActivity(intent);
			// Dismisses the dialog held in vipdialog, which is the one last built by a play tap.
			vipdialog.dismiss();
		}
	};

	class getData implements Runnable {
		String url;
		public getData(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Gets the bundled dede.db through AssetsDatabaseManager, set up with this fragment's
			// activity.
			AssetsDatabaseManager.initManager(getActivity());
			AssetsDatabaseManager mg2 = AssetsDatabaseManager.getManager();
			SQLiteDatabase db1 = mg2.getDatabase("dede.db");

			System.err.println("----------" + url);

			// Wrapping the term in % makes LIKE match it anywhere in the name, so "abc" becomes
			// "%abc%". The term is bound as a parameter so quotes in it cannot change the SQL,
			// though % and _ in it still act as wildcards.
			url = "%" + url + "%";
			Cursor cs = db1.rawQuery("SELECT * FROM WiBoxtable WHERE name LIKE ?", new String[] { url });
			url = null;
			boolean b = false;
			while (cs.moveToNext()) {
				b = true;
				Data mData = new Data();
				String name = cs.getString(cs.getColumnIndex("name"));
				String value = cs.getString(cs.getColumnIndex("value"));
				// Removes every bracketed part, each match ending at the first closing bracket, so
				// "[HD]Film[x]" becomes "Film".
				mData.name = name.replaceAll("\\[[\\s\\S]*?\\]", "");
				// The value column is kept in type and later sent as the lookup id or stored as a
				// favourite.
				mData.type = value;

				Message msg = new Message();
				msg.arg1 = 3;
				msg.obj = mData;
				mHandler.sendMessage(msg);
			}
			cs.close();
			// Code 0 is sent only when there are no rows; otherwise every row has already gone out
			// as code 3.
			if (!b) {
				Message msg = new Message();
				msg.arg1 = 0;
				mHandler.sendMessage(msg);
			}

		}

	}

	class geturl implements Runnable {
		String id;
		boolean xz;

		public geturl(String id, boolean xz) {
			this.id = id;
			this.xz = xz;
		}

		@Override
		public void run() {
			try {
				// An empty reply or "-1" is treated as a failed lookup and sent as code 4.
				String dz = T.httpGet_115(id);
				System.err.println("========115=======" + dz);
				if (dz.equals("") || dz.equals("-1")) {
					Message msg = new Message();
					msg.arg1 = 4;
					mHandler.sendMessage(msg);

				} else {

					// A reply that lacks the text "data" anywhere is reported as unplayable, and
					// one that contains it is parsed as JSON, where a missing data or source_url
					// key throws into the catch below.
					if (dz.indexOf("data") == -1) {
						Message msg = new Message();
						msg.arg1 = 5;
						mHandler.sendMessage(msg);

					} else {
						JSONObject json;
						json = new JSONObject(dz);
						String source_url = json.getJSONObject("data").getString("source_url");
						// For example, {"data":{"source_url":"u"}} sends u as code 7 for a
						// download and as code 6 for play.
						if (xz) {// 下载
							Message msg = new Message();
							msg.arg1 = 7;
							msg.obj = source_url;
							mHandler.sendMessage(msg);
						} else { // 播放
							Message msg = new Message();
							msg.arg1 = 6;
							msg.obj = source_url;
							mHandler.sendMessage(msg);

						}
					}
				}
			} catch (JSONException e) {
				Message msg = new Message();
				msg.arg1 = 4;// 解析失败
				mHandler.sendMessage(msg);

			}

		}
	}

	/**
	 * Hides the retry and no-result views and makes the loading view invisible, so its space stays
	 * in the layout.
	 */
	public void onClick(View v) {
		shuaXingLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);// 没有资源提示框
		deiDaiLayout.setVisibility(View.INVISIBLE);
	}

	private Dialog vipDialog(Context mContext) {
		// 加载对话框布局
		View v = LayoutInflater.from(mContext).inflate(R.layout.vip_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.vip_dialog_view);
		Button kButton = (Button) v.findViewById(R.id.vip_dialog_bt);
		kButton.setOnClickListener(vipButtonListener);

		// 创建对话框
		Dialog loadingDialog = new Dialog(mContext, R.style.vip_dialog);
		// 设置返回键可用
		loadingDialog.setCancelable(true);
		// The content is laid out to fill the dialog, and the dialog can be closed with the back
		// key.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}
}
