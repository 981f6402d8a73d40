/*
 * Browses a fixed film category listing in a two-column grid, paging on scroll, and opens a
 * details screen for the tapped film. Worker threads fetch and parse pages in getYkWeb and post
 * each film to mHandler, which adds it to datas and refreshes the adapter on the handler's thread.
 * The scroll listener and the worker share nextPageUrl and loading: a fetch starts only when
 * scrolling stops at the last cell, nextPageUrl is set and no fetch is running. A tap sets F.DD to
 * 1, JuJi.name and F.jiShuUrl, then starts Yk_JianJie with the image, link and description.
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
import android.widget.GridView;

import com.android.volley.toolbox.ImageLoader;
import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.Ykdata;
import com.zenterix.niuniu.mFinal.F;
import com.zenterix.niuniu.play.VedioView;
import com.snail.data.RequestManager;

import java.util.Vector;
import java.util.regex.Matcher;

public class Yk_diangying extends Activity {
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
			// Codes: 0 fetch failed, 1 one film in obj, 2 play address not found, 3 address in
			// obj, which opens VedioView with it as a one-element array plus the current name.
			switch(msg.arg1)
			{
				case 0:
					T.t(Yk_diangying.this, "加载失败");
					break;
				case 1:
	                datas.add((Ykdata)msg.obj);
	                mAdapter.notifyDataSetChanged(); 
					break;
				case 2:T.t(Yk_diangying.this, "解析失败");
					break;
				case 3:T.t(Yk_diangying.this, "解析成功");
					String[] arr ={(String) msg.obj};
					Intent intent=new Intent();
					intent.putExtra("进入网址", arr);
					intent.putExtra("name", name);
					intent.setClass(Yk_diangying.this, VedioView.class);
					startActivity(intent);
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yk_diangying);
		Mloader = RequestManager.getImageLoader();
		mGridView = (GridView) findViewById(R.id.yk_gridview);
		mGridView.setNumColumns(2);
		  mAdapter = new com.zenterix.niuniu.YkAdapter(Yk_diangying.this, datas,
				  Mloader);
		mGridView.setAdapter(mAdapter);
		new Thread(new getYkWeb("http://list.youku.com/category/show/c_96_pt_1_s_1_d_1_u_1.html")).start();
		//滚动监听
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: cells 10 to 13 visible give lastVisibleItem 14. With 14 films loaded
				// and the scroll idle, the next page is requested.
				if (lastVisibleItem == mAdapter.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !loading && nextPageUrl != null) {
					if (nextPageUrl.equals("")) {
						T.t(Yk_diangying.this, "没有了 到底哦");
					} else {
						//下拉加载
						new Thread(new getYkWeb(nextPageUrl)).start();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleItem = firstVisibleItem + visibleItemCount;
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				F.DD=1;
				Intent intent=new Intent();
				intent.setClass(Yk_diangying.this, Yk_JianJie.class);
				intent.putExtra("imgUrl", datas.get(position).im);
				JuJi.name=datas.get(position).name;
				 F.jiShuUrl=datas.get(position).url;
				intent.putExtra("url", F.jiShuUrl);
				intent.putExtra("zhujiao", datas.get(position).xangqing);
				startActivity(intent);
			
			}
		
		});
	}
	/**
	 * Dispatches on view id: the back id finishes, and the search id sets F.DD to 1 and opens
	 * Yk_sousuo. Any other id is ignored.
	 */
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.yk_diangying_back:
			finish();
			break;
		case R.id.yk_diangshi_ss:
			F.DD=1;
			Intent intent=new Intent();
			intent.setClass(Yk_diangying.this, Yk_sousuo.class);
			startActivity(intent);
			break;
		}
	}
	class getYkWeb implements Runnable {//获得网络优酸 
		private String url = "";
		public getYkWeb(String url) {
			this.url = url;
			// Set on the calling thread before the worker runs, so repeated idle events at the
			// bottom don't start a second fetch.
			loading = true;
		}
		public void run() {
			String webDate = T.httpGet2(url);
			// A "-1" or empty body sends code 0 and frees loading. nextPageUrl is left as it was,
			// so the same page is asked for on the next scroll to the bottom.
			if ((webDate.equals("-1"))||(webDate.equals(""))) {
				Message msg = new Message();
				msg.arg1 = 0;
				mHandler.sendMessage(msg);
				loading = false;
				return;
			}
			/* 分析下一页 */
			nextPageUrl = T.取中间文本(webDate, "\"下一页\"><a href=\"",
					"\"");
			// No next-page link: this is the last page. Its items are still read, and the next
			// scroll to the bottom shows the end.
			if (nextPageUrl.equals("-1")) {
				nextPageUrl = "";
			}
			// Capture groups: 1 link, 2 title, 3 the _src image address, 4 the time span text, 5
			// the actor label, 6 and 7 the next two title attributes, 8 the last list item before
			// </ul>.
			String bds = "<li class=\"yk-col4 mr1\">"
					+"[\\s\\S]*?" 
					+"<a href=\"([\\s\\S]*?)\" title=\"([\\s\\S]*?)\" target="
					+"[\\s\\S]*?"
					+"_src=\"([\\s\\S]*?)\" src="
					+"[\\s\\S]*?"
					+"<span class=\"p-time \"><i class=\"ibg\"></i><span>([\\s\\S]*?)</span></span>"
					+"[\\s\\S]*?"
					+"<li class=\"actor\"><em>([\\s\\S]*?)</em>"
					+"[\\s\\S]*?"
					+"title=\"([\\s\\S]*?)\">"
					+"[\\s\\S]*?"
					+"title=\"([\\s\\S]*?)\">"
					+"[\\s\\S]*?"
					+"</li><li>([\\s\\S]*?)</li></ul>";
			Matcher mt = T.z(webDate, bds);
			 while (mt.find()) {
					Ykdata mYkdata=new Ykdata();
					mYkdata.name = mt.group(2);
					mYkdata.url=mt.group(1);
					mYkdata.im=mt.group(3);
					mYkdata.xangqing = "片名："+mt.group(2)+"\n\n"+mt.group(5)+mt.group(6)+"、"+mt.group(7)+"\n\n"+mt.group(4)+"\n\n"+mt.group(8);
					Message msg = new Message();
					msg.arg1 = 1;
					msg.obj = mYkdata;
					mHandler.sendMessage(msg);
				}
			// Reset only after all films of the page are posted, so no later page is requested
			// mid-parse.
			loading = false;
		}
	}
	class play implements Runnable {
		String urlString;

		public play(String urlString) {
			this.urlString = urlString;
		}

		/**
		 * Resolves urlString to a play address. An empty result or any exception posts code 2;
		 * otherwise code 3 carries the address.
		 */
		public void run() {
			try {
				String dz = T.getYkPlay(urlString);
				System.err.print("------------"+dz);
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
