/*
 * Searches a video site for a typed keyword and shows the hits in a two-column grid. Tapping a hit
 * opens a detail screen. onClick clears the shared datas list, shows the loading view and starts a
 * getSs worker thread. The worker fetches the results page, parses it with a regex and posts one
 * message per item to mHandler. mHandler was created on the main thread and appends items there.
 * Message arg1 selects the outcome: 0 means no usable results, 1 means the fetch failed, and 2
 * carries one result to append.
 */
package com.zenterix.niuniu.yk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;

import com.android.volley.toolbox.ImageLoader;
import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.Ykdata;
import com.zenterix.niuniu.mFinal.F;
import com.snail.data.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

public class Yk_sousuo extends Activity {
	EditText et;
	View gridView;
	View jaozhaiView;
	View shibaiView;
	View chongshivView;
	private GridView mGridView;
	private com.zenterix.niuniu.YkAdapter mAdapter;
	/**
	 * Backing list passed by reference to mAdapter, so every change to it must be followed by
	 * notifyDataSetChanged; mHandler and clearList change it on the main thread.
	 */
	private Vector<Ykdata> datas = new Vector<Ykdata>();
	private ImageLoader Mloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yk_sousuo);
		et = (EditText) findViewById(R.id.yk_sousuo_et);
		gridView = findViewById(R.id.ss_grid);
		jaozhaiView = findViewById(R.id.ss_dd);
		shibaiView = findViewById(R.id.ss_no);
		chongshivView = findViewById(R.id.ss_cx);
		Mloader = RequestManager.getImageLoader();
		mGridView = (GridView) findViewById(R.id.yk_juji_gridview);
		mGridView.setNumColumns(2);
		mAdapter = new com.zenterix.niuniu.YkAdapter(this, datas, Mloader);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the tapped item's image URL, url and xangqing as extras, and also stores
				// name in JuJi.name and url in F.jiShuUrl as static state for the next screen.
				Intent intent = new Intent();
				intent.setClass(Yk_sousuo.this, Yk_JianJie.class);
				intent.putExtra("imgUrl", datas.get(position).im);
				JuJi.name = datas.get(position).name;
				F.jiShuUrl = datas.get(position).url;
				intent.putExtra("url", F.jiShuUrl);
				intent.putExtra("zhujiao", datas.get(position).xangqing);
				startActivity(intent);
			}
		});
	}

	/**
	 * A keyword that is empty after trimming only shows a prompt. Otherwise the old results are
	 * cleared and only the loading view stays visible until the worker reports back.
	 */
	public void onClick(View view) {
		String keyword = et.getText().toString().trim();
		if (keyword.equals("")) {
			T.t(this, "输入你要搜索的电影或主演");
		} else {
			clearList(datas);
			gridView.setVisibility(View.GONE);
			jaozhaiView.setVisibility(View.VISIBLE);
			shibaiView.setVisibility(View.GONE);
			chongshivView.setVisibility(View.GONE);
			// The network fetch runs off the main thread; its results come back only as messages
			// to mHandler.
			new Thread(new getSs(keyword)).start();
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Case 0 shows the no-result view, 1 shows the retry view, and 2 appends msg.obj and
			// reveals the grid; any other value is ignored. The grid stays hidden in cases 0 and 1
			// because onClick hid it.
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
				datas.add((Ykdata) msg.obj);
				mAdapter.notifyDataSetChanged();
				gridView.setVisibility(View.VISIBLE);
				shibaiView.setVisibility(View.GONE);
				jaozhaiView.setVisibility(View.GONE);
				chongshivView.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * The constructor receives the raw keyword; run replaces it with its UTF-8 URL-encoded form
	 * before building the search URL, e.g. a space becomes +.
	 */
	class getSs implements Runnable {
		String url;

		public getSs(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			try {
				url = URLEncoder.encode(url, "UTF-8");
				Message msg;
				String webData = T
						.httpGet2("http://www.soku.com/search_video/q_" + url);
				// The string -1 from httpGet2 is reported as arg1 1, which shows the retry view.
				if (!webData.equals("-1")) {
					// Capture groups: 1 is the poster image, 2 the tag block text, 3 the title and
					// 4 the play link.
					String zz = " <div class=\"s_poster\">[\\s\\S]*?<div class=\"s_target\"><img src=\"([\\s\\S]*?)\"></div>[\\s\\S]*?<div class=\"s_taglt\">([\\s\\S]*?)_log_title='([\\s\\S]*?)'[\\s\\S]*?_iku_showid=\"[\\s\\S]*?href=\"([\\s\\S]*?)\"><i class=\"btn_play\">";
					Matcher mt = T.z(webData, zz);
					// Records whether any item passed the filter; if none did, a single arg1 0
					// message is sent after the loop.
					boolean bb = false;
					while (mt.find()) {
						// 跳过会员内容
						if (mt.group(2).indexOf("会员") == -1) {
							bb = true;
							Ykdata mYkdata = new Ykdata();
							mYkdata.name = mt.group(3);
							mYkdata.im = mt.group(1);
							mYkdata.url = mt.group(4);
							// A new Message is built per item, because a sent Message belongs to
							// the queue until it is handled.
							msg = new Message();
							msg.arg1 = 2;
							msg.obj = mYkdata;
							mHandler.sendMessage(msg);
						}
					}
					if (!bb) {
						msg = new Message();
						msg.arg1 = 0;
						mHandler.sendMessage(msg);
					}
				} else {
					msg = new Message();
					msg.arg1 = 1;
					mHandler.sendMessage(msg);
				}

			} catch (UnsupportedEncodingException e) {
				// An encoding failure is reported the same way as an empty result.
				Message msg = new Message();
				msg.arg1 = 0;
				mHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Empties the list and refreshes the adapter only when the list held something.
	 */
	private void clearList(List list) {
		int size = list.size();
		if (size > 0) {
			list.removeAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}
}
