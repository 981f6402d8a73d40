/*
 * Searches a remote Bmob table for names containing the typed text and shows the matches in a
 * two-column grid, where tapping one opens Yun_JianJie. onClick clears old results, shows the
 * loading view and calls mQuery. The query callbacks post each result as a yun_data to mHandler,
 * which appends it and switches between the grid, loading, failure and retry views.
 */
package com.zenterix.niuniu.yunbo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.android.volley.toolbox.ImageLoader;
import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.snail.data.RequestManager;

import java.util.List;
import java.util.Vector;

public class sousuo extends Activity {

	private Vector<yun_data> datas = new Vector<yun_data>();
	private YunAdapter mAdapter;
	private GridView mGridView;
	private ImageLoader Mloader;
	View gridView, jaozhaiView, shibaiView, chongshivView;
	EditText et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yk_sousuo);
		et = (EditText) findViewById(R.id.yk_sousuo_et);
		gridView = (View) findViewById(R.id.ss_grid);
		jaozhaiView = (View) findViewById(R.id.ss_dd);
		shibaiView = (View) findViewById(R.id.ss_no);
		chongshivView = (View) findViewById(R.id.ss_cx);
		Mloader = RequestManager.getImageLoader();
		mGridView = (GridView) findViewById(R.id.yk_juji_gridview);
		mGridView.setNumColumns(2);
		mAdapter = new YunAdapter(this, datas, Mloader);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The intent carries no extras; the chosen id reaches Yun_JianJie only through
				// this static field.
				Yun_JianJie.id = datas.get(position).id;
				Intent intent = new Intent();
				intent.setClass(sousuo.this, Yun_JianJie.class);
				startActivity(intent);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 picks the view state: 0 is failure, 1 is the retry prompt, and 2 is one result
			// in obj to append; other values do nothing.
			switch (msg.arg1) {
			case 0:
				shibaiView.setVisibility(View.VISIBLE);
				jaozhaiView.setVisibility(View.GONE);
				chongshivView.setVisibility(View.GONE);
				break;
			case 1:
				shibaiView.setVisibility(View.GONE);
				jaozhaiView.setVisibility(View.GONE);
				chongshivView.setVisibility(View.VISIBLE);
				break;
			case 2:
				// Results come one per message, so the adapter refreshes after each append.
				datas.add((yun_data) msg.obj);
				mAdapter.notifyDataSetChanged();
				gridView.setVisibility(View.VISIBLE);
				shibaiView.setVisibility(View.GONE);
				jaozhaiView.setVisibility(View.GONE);
				chongshivView.setVisibility(View.GONE);
				break;
			}
		}
	};

	public void onClick(View v) {
		String name = et.getText().toString().trim();
		// Whitespace-only input counts as empty: a hint is shown, and the old results and views
		// stay as they were.
		if (name.equals("")) {
			T.t(this, "输入你要搜索的电影或主演");
		} else {
			clearList(datas);// 移除所有的数据
			gridView.setVisibility(View.GONE);
			jaozhaiView.setVisibility(View.VISIBLE);
			shibaiView.setVisibility(View.GONE);
			chongshivView.setVisibility(View.GONE);
			mQuery(name);
		}
	}

	/**
	 * Removing a list from itself empties it; when it is already empty, the adapter refresh is
	 * skipped.
	 */
	private void clearList(List<?> list) {
		int count = list.size();
		if (count > 0) {
			list.removeAll(list);
			mAdapter.notifyDataSetChanged();// 刷新
		}
	}

	// The latest search; the answer to an earlier one is dropped.
	private BmobQuery<dy> current;

	/**
	 * Each call builds a fresh query, so the identity checks in the callbacks fail for every call
	 * but the newest.
	 */
	void mQuery(String name) {
		final BmobQuery<dy> bmobQuery = new BmobQuery<dy>();
		current = bmobQuery;
		bmobQuery.addWhereContains("name", name);
		// At most 500 matching rows come back from one search.
		bmobQuery.setLimit(500);
		bmobQuery.findObjects(this, new FindListener<dy>() {
			@Override
			public void onError(int arg0, String arg1) {
				if (bmobQuery != current) {
					return;
				}
				T.t(sousuo.this, "没有找到相关的资源");
				Message msg = new Message();
				msg.arg1 = 0;
				mHandler.sendMessage(msg);
			}
			@Override
			public void onSuccess(List<dy> arg0) {
				if (bmobQuery != current) {
					return;
				}
				// An empty result is reported like an error, through the failure view.
				if (arg0.size() != 0) {
					// Walks the results from last to first, so with three rows the grid lists them
					// as row 2, row 1, row 0.
					for (int i = arg0.size() - 1; i >= 0; i--) {
						T.t(sousuo.this, "找到了");
						yun_data mdata = new yun_data();
						try {
							mdata.name = arg0.get(i).getName();
							mdata.img = arg0.get(i).getImg();
							mdata.id = arg0.get(i).getObjectId();
							Message msg = new Message();
							msg.obj = mdata;
							msg.arg1 = 2;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.arg1 = 0;
							mHandler.sendMessage(msg);
							break;
						}
					}
				} else {
					Message msg = new Message();
					msg.arg1 = 0;
					mHandler.sendMessage(msg);
				}
			}
		});
	}
}
