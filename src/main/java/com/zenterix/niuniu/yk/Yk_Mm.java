/*
 * Shows a two-column grid of videos read from a fixed search results page and plays the one the
 * user taps. Page fetches and play-address lookups run on worker threads (getYkWeb and play),
 * which report back only through mHandler with a code in arg1, so datas and the adapter are
 * changed on the handler's thread. Each parsed page leaves nextPageUrl set, and stopping the
 * scroll at the bottom starts getYkWeb on it, while loading blocks a second fetch. A tap stores
 * the item's name, resolves its play address, and code 3 opens VedioView with it.
 */
package com.zenterix.niuniu.yk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.android.volley.toolbox.ImageLoader;
import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.Ykdata;
import com.zenterix.niuniu.play.VedioView;
import com.snail.data.RequestManager;

import java.util.Vector;
import java.util.regex.Matcher;

public class Yk_Mm extends Activity {
	private GridView mGridView;
	private ImageLoader Mloader;
	private com.zenterix.niuniu.YkAdapter mAdapter;
	private Vector<Ykdata> datas = new Vector<Ykdata>();
	private String nextPageUrl;
	private int lastVisibleItem = 0;
	private boolean loading;
	private String name;
	@SuppressLint("HandlerLeak")
	public Handler mHandler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.arg1)
			{
				case 0:
					T.t(Yk_Mm.this, "加载失败");
					break;
				case 1:
	                // Items arrive one per message, so the grid refreshes after every item rather
	                // than once per page.
	                datas.add((Ykdata)msg.obj);
	                mAdapter.notifyDataSetChanged(); 
					break;
				case 2:T.t(Yk_Mm.this, "解析失败");
					break;
				case 3:T.t(Yk_Mm.this, "解析成功");
					// The player gets the single address wrapped in a one-element array under this
					// key, together with the name stored by the tap.
					String[] arr ={(String) msg.obj};
					Intent intent=new Intent();
					intent.putExtra("进入网址", arr);
					intent.putExtra("name", name);
					intent.setClass(Yk_Mm.this, VedioView.class);
					startActivity(intent);
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yk_diangshi);
		Button mLB1 = (Button) findViewById(R.id.yk_diangshi_ss);
		mLB1.setVisibility(View.GONE);
		Button bt = (Button) findViewById(R.id.yk_diangshi_back);
		bt.setText("美女");
		Mloader = RequestManager.getImageLoader();
		mGridView = (GridView) findViewById(R.id.yk_gridview);
		mGridView.setNumColumns(2);
		  mAdapter = new com.zenterix.niuniu.YkAdapter(Yk_Mm.this, datas,
				  Mloader);
		mGridView.setAdapter(mAdapter);
		new Thread(new getYkWeb("http://www.soku.com/search_video/q_%E7%BE%8E%E5%A5%B3")).start();
		//滚动监听
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastVisibleItem equals getCount only when the last cell is on screen, so the
				// next page loads only when scrolling stops at the bottom.
				// nextPageUrl is null until the first page has been parsed, so nothing loads before
				// that, nor while a page is loading.
				if (lastVisibleItem == mAdapter.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !loading && nextPageUrl != null) {
					if (nextPageUrl.equals("")) {
						T.t(Yk_Mm.this, "没有了 到底哦");
					} else {
						//下拉加载
						new Thread(new getYkWeb(nextPageUrl)).start();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index one past the last visible cell. For example, cells 6 to 9 on screen give 6
				// + 4 = 10, which equals getCount() when 10 items are loaded.
				lastVisibleItem = firstVisibleItem + visibleItemCount;
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// name is set here on the UI thread before the lookup thread starts, so it is
				// already in place when code 3 reads it.
				name=datas.get(position).name;
				new Thread(new play(datas.get(position).url)).start();
			}
		});
	}
	/**
	 * Finishes the activity whichever view is passed.
	 */
	public void onClick(View view) {
	
		finish();
	
	}
	class getYkWeb implements Runnable {//获得网络优酸 
		private String url = "";
		public getYkWeb(String url) {
			this.url = url;
			// Set in the constructor, on the caller's thread, so loading is already true before
			// the worker starts and another idle scroll event cannot start a second fetch.
			loading = true;
		}
		public void run() {
			String webDate = T.httpGet2(url);
			// A "-1" or empty result counts as failure. Code 0 is sent and loading cleared, so a
			// later scroll to the bottom requests the same page again; on the first page
			// nextPageUrl is still null, so nothing does.
			if (webDate.equals("-1")||(webDate.equals(""))) {
				Message msg = new Message();
				msg.arg1 = 0;
				mHandler.sendMessage(msg);
				loading = false;
				return;
			}
			/* 分析下一页 */
			String next = T.取中间文本(webDate, "<li class=\"next\"><a href=\"",
							"\" title='下一页' charset=");
			// Without a next link this is the last page: its items are still read, and an empty
			// nextPageUrl makes the next scroll to the bottom show the end.
			nextPageUrl = next.equals("-1") || next.equals("") ? "" : "http://www.soku.com" + next;
			// Each match yields one item: group 1 is the thumbnail's alt text (name), group 2 its
			// src (image), group 3 the first href after v-link (url). The lazy gaps make each
			// field stop at the nearest following marker.
			String bds = "<div class=\"v-thumb\">[\\s\\S]*?<img alt=\"([\\s\\S]*?)\"[\\s\\S]*?src=\"([\\s\\S]*?)\"[\\s\\S]*?<div class=\"v-link\">[\\s\\S]*?href=\"([\\s\\S]*?)\"";
			Matcher mt = T.z(webDate, bds);
			while (mt.find()) {
				Ykdata mYkdata=new Ykdata();
				mYkdata.name=mt.group(1);
				mYkdata.url=mt.group(3);
				mYkdata.im=mt.group(2);
				Message msg = new Message();
				msg.arg1 = 1;
				msg.obj = mYkdata;
				mHandler.sendMessage(msg);
			}
			// Cleared only after every item is posted, so no next page is requested while this one
			// is still being parsed.
			loading = false;
		}
	}
	class play implements Runnable {
		String urlString;

		public play(String urlString) {
			this.urlString = urlString;
		}

		public void run() {
			try {
				String dz = T.getYkPlay(urlString);
				System.err.print("------------"+dz);
				// An empty address and any exception both send code 2, so the user sees the same
				// failure message.
				if (dz.equals(""))
				{
					Message me = new Message();
					me.arg1 = 2;
					mHandler.sendMessage(me);
				} else {
					Message me = new Message();
					me.arg1 = 3;
					me.obj = dz;
					mHandler.sendMessage(me);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message me = new Message();
				me.arg1 = 2;
				mHandler.sendMessage(me);
			}
		}
	}
}
