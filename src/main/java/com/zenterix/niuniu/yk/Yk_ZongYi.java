/*
 * Lists a category's shows in a two-column grid and opens a details screen for the tapped show;
 * the launching intent supplies the first page URL under "url" and the title under "name".
 * getYkWeb fetches and parses pages on worker threads and posts each item to mHandler, which
 * appends it to datas on the handler's thread. The scroll listener fetches nextPageUrl when
 * scrolling stops at the bottom and loading is false. The title decides both whether the search
 * button shows and, through pingDaoType, which of the two parsers reads the page.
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
import com.zenterix.niuniu.mFinal.F;
import com.snail.data.RequestManager;

import java.util.Vector;
import java.util.regex.Matcher;

public class Yk_ZongYi extends Activity {
	private GridView mGridView;
	private ImageLoader Mloader;
	private com.zenterix.niuniu.YkAdapter mAdapter;
	private Vector<Ykdata> datas = new Vector<Ykdata>();
	private String nextPageUrl;
	private int lastVisibleItem = 0;
	private boolean loading;
	/**
	 * Stays 0 unless the title is "搞笑"; only then does run() use getGX instead of getZy.
	 */
	private int pingDaoType; /* 1为搞笑频道 */
	private String title;
	@SuppressLint("HandlerLeak")
	public Handler mHandler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 fetch failed, 1 parsed item in obj; 2 and 3 only show a message here.
			switch(msg.arg1)
			{
				case 0:
					T.t(Yk_ZongYi.this, "加载失败");
					break;
				case 1:
	                datas.add((Ykdata)msg.obj);
	                mAdapter.notifyDataSetChanged(); 
					break;
				case 2:T.t(Yk_ZongYi.this, "解析失败");
					break;
				case 3:T.t(Yk_ZongYi.this, "解析成功");
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yk_diangshi);
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// The title is compared with fixed category names below, so the extras must contain
		// "name".
		title=bd.getString("name");
		Button bt2 = (Button) findViewById(R.id.yk_diangshi_ss);
		bt2.setVisibility(View.GONE);
		
		// The search button starts hidden and is shown only for these two titles.
		if ((title.equals("综艺"))||(title.equals("动漫"))) {
			bt2.setVisibility(View.VISIBLE);
		}
		Button bt = (Button) findViewById(R.id.yk_diangshi_back);
		bt.setText(title);
		if (title.equals("搞笑")) {
			pingDaoType = 1;
		}
		Mloader = RequestManager.getImageLoader();
		mGridView = (GridView) findViewById(R.id.yk_gridview);
		mGridView.setNumColumns(2);
		  mAdapter = new com.zenterix.niuniu.YkAdapter(Yk_ZongYi.this, datas,
				  Mloader);
		mGridView.setAdapter(mAdapter);
		new Thread(new getYkWeb(bd.getString("url"))).start();
		//滚动监听
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with cells 8 to 11 on screen, lastVisibleItem is 12, which matches
				// getCount() only when 12 items are loaded, i.e. the last cell is visible.
				if (lastVisibleItem == mAdapter.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !loading && nextPageUrl != null) {
					if (nextPageUrl.equals("")) {
						T.t(Yk_ZongYi.this, "到底哦");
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
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// F.DD is set to 3 before both the details screen here and the search screen in
				// onClick.
				F.DD=3;
				Intent intent=new Intent();
				intent.setClass(Yk_ZongYi.this, Yk_JianJie.class);
				intent.putExtra("imgUrl", datas.get(position).im);
				// The name is passed only through the static JuJi.name. The link goes through both
				// F.jiShuUrl and the "url" extra.
				JuJi.name=datas.get(position).name;
				 F.jiShuUrl=datas.get(position).url;
				intent.putExtra("url", F.jiShuUrl);
				// xangqing is the description text built by the parser.
				intent.putExtra("zhujiao", datas.get(position).xangqing);
				startActivity(intent);
			}
		});
	}
	/**
	 * Dispatches on view id; any other id does nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.yk_diangshi_back:
			finish();
			break;
		case R.id.yk_diangshi_ss:
			F.DD=3;
			Intent intent=new Intent();
			intent.setClass(Yk_ZongYi.this, Yk_sousuo.class);
			startActivity(intent);
			break;
		}
		
	}
	class getYkWeb implements Runnable {//获得网络优酸 
		private String url = "";
		public getYkWeb(String url) {
			this.url = url;
			// Set before the thread starts, so a scroll event arriving in between sees a fetch in
			// progress.
			loading = true;
		}
		public void run() {
			String webDate = T.httpGet2(url);
			// On failure only code 0 is sent. nextPageUrl keeps its old value, so a later scroll
			// to the bottom asks for the same page again.
			if (webDate.equals("-1")||(webDate.equals(""))) {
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
			if (pingDaoType == 1) {
				getGX(webDate);
			} else {
				getZy(webDate);
			}
			// Reset only after every item of the page is posted.
			loading = false;
		}

		private void getZy(String webDate) {
			// Group order follows the comment below: 1 image src, 2 text in the time span, 3 link,
			// 4 title, 5 the next list item's text.
			String bds = "_src=\"[\\s\\S]*?\" src=\"([\\s\\S]*?)\" alt=[\\s\\S]*?/></div>[\\s\\S]*?</i><span>([\\s\\S]*?)</span></span></li></ul><ul class=\"info-list\"><li class=\"title\"><a href=\"([\\s\\S]*?)\" title=\"([\\s\\S]*?)\"[\\s\\S]*?</a></li><li>([\\s\\S]*?)</li>";
			//logo 时间 URL 名字 简介
				Matcher mt = T.z(webDate, bds);
				 while (mt.find()) {
					Ykdata mYkdata=new Ykdata();
					mYkdata.im = mt.group(1);
					mYkdata.url=mt.group(3);
					mYkdata.name=mt.group(4);
					// For example, title A, time 45:00 and info B give "片名：A", a blank line,
					// "45:00", a blank line, then B.
					mYkdata.xangqing = "片名："+mt.group(4)+"\n\n"+mt.group(2) + "\n\n" + mt.group(5);
					Message msg = new Message();
					msg.arg1 = 1;
					msg.obj = mYkdata;
					mHandler.sendMessage(msg);
				}
			}

		private void getGX(String webDate) {
			// Shorter pattern: group 1 is the image, group 2 the alt text used for both name and
			// description, and group 3 the first link after the image.
			String bds = "_src=\"[\\s\\S]*?\" src=\"([\\s\\S]*?)\" alt=\"([\\s\\S]*?)\"/>[\\s\\S]*?<a href=\"([\\s\\S]*?)\"";
			Matcher mt = T.z(webDate, bds);
			 while (mt.find()) {
					Ykdata mYkdata=new Ykdata();
					mYkdata.im = mt.group(1);
					mYkdata.url=mt.group(3);
					mYkdata.name=mt.group(2);
					mYkdata.xangqing = "片名："+mt.group(2);
					Message msg = new Message();
					msg.arg1 = 1;
					msg.obj = mYkdata;
					mHandler.sendMessage(msg);
				}
		} 
	}
	class play implements Runnable {//获取视频播放地址
		String urlString;
		public play(String urlString) {
			this.urlString = urlString;
		}
		public void run() {
			try {
				// An empty result and any exception both post code 2. Code 3 here only shows a
				// message.
				String dz = T.getYkPlay(urlString);
				if (dz.equals("")) {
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
