/*
 * Shows a paged, two-column grid of TV series read from a listing site. getYkWeb downloads one
 * listing page on a worker thread, remembers the next-page link in xyy and posts each parsed show
 * to mHandler, which appends it to datas. The scroll listener starts the next getYkWeb once the
 * last item is visible and scrolling is idle. A tap stores the show's title and address in shared
 * statics, sets F.DD to 2 and opens Yk_JianJie with image, address and summary extras.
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
import com.snail.data.RequestManager;

import java.util.Vector;
import java.util.regex.Matcher;

public class Yk_DiangShi extends Activity
{
	private GridView mGridView;
	private com.zenterix.niuniu.YkAdapter mAdapter;
	private ImageLoader Mloader;
	private Vector<Ykdata> datas = new Vector<Ykdata>();
	/**
	 * Next-page address: null until a first page is read, and empty once a page has no next link.
	 * A failed download leaves it unchanged.
	 */
	private String xyy;
	private int bj = 0 ;
	/**
	 * Set on the UI thread when a getYkWeb is constructed and cleared at the end of its run. This
	 * stops a second idle scroll from queuing another page before the worker starts.
	 */
	private boolean loading;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yk_diangshi);
		Mloader = RequestManager.getImageLoader();
		mGridView = (GridView) findViewById(R.id.yk_gridview);
        mGridView.setNumColumns(2);
        mAdapter = new com.zenterix.niuniu.YkAdapter(Yk_DiangShi.this,datas,Mloader);
        mGridView.setAdapter(mAdapter);
        new Thread(new getYkWeb("http://list.youku.com/category/show/c_97_pt_1_s_1_d_1.html")).start();
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// bj is the index just past the last visible item. When it equals the item count
				// and scrolling is idle, the last item is on screen. Nothing more loads while
				// a page is loading or before a first page has been read.
				if(bj == mAdapter.getCount()&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&!loading&&xyy!=null)
				{
					if(xyy.equals(""))
					{
						T.t(Yk_DiangShi.this, "没有了 到底哦");
					}
					else
					{
						new Thread(new getYkWeb(xyy)).start();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				bj = firstVisibleItem+visibleItemCount;
			}
		});
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3)
			{
				// F.DD = 2 makes JuJi use its ds parser and a four-column grid. The statics are
				// set before startActivity because JuJi reads F.jiShuUrl in its onCreateView;
				// JieShao reads the same address from the url extra.
				F.DD = 2;
				Intent it2=new Intent();
				it2.setClass(Yk_DiangShi.this, Yk_JianJie.class);
				it2.putExtra("imgUrl", datas.get(arg2).im);
				JuJi.name = datas.get(arg2).name;
				F.jiShuUrl = datas.get(arg2).url;
				it2.putExtra("url", F.jiShuUrl);
				it2.putExtra("zhujiao", datas.get(arg2).xangqing);
				startActivity(it2);
			}
		});
	}
	class getYkWeb implements Runnable
	{ 		
		private String url;
		public getYkWeb(String url)
		{
			this.url=url;
			loading = true;
		}
		public void run()
		{
			String webDate = T.httpGet2(url);
			if(webDate.equals("-1")||webDate.equals(""))
			{
				Message me = new Message();
				me.arg1 = 0;
				mHandler.sendMessage(me);
			}
			else
			{
				// A page without a next-page link is the last one: its items are still parsed, and
				// xyy is left empty so the next scroll says the list has ended.
				xyy = T.取中间文本(webDate, "\"下一页\"><a href=\"", "\"");
			// A "-1" from the cut is mapped to empty, so that only null means no page has been
			// read yet.
			if(xyy.equals("-1"))
			{
				xyy = "";
			}
			// Groups: 1 address, 2 title, 3 image from the _src attribute, 4 the p-time text, 5
			// the actor label, 6 and 7 two linked names, 8 the last list line.
			String bds="<li class=\"yk-col4 mr1\">[\\s\\S]*?<a href=\"([\\s\\S]*?)\" title=\"([\\s\\S]*?)\" target=[\\s\\S]*?_src=\"([\\s\\S]*?)\" src=[\\s\\S]*?<span class=\"p-time \"><i class=\"ibg\"></i><span>([\\s\\S]*?)</span></span>[\\s\\S]*?<li class=\"actor\"><em>([\\s\\S]*?)</em>[\\s\\S]*?title=\"([\\s\\S]*?)\">[\\s\\S]*?title=\"([\\s\\S]*?)\">[\\s\\S]*?</li><li>([\\s\\S]*?)</li></ul>";
			Matcher mt = T.z(webDate, bds);
			while(mt.find())
			{
				Ykdata mYkdata = new Ykdata();
				mYkdata.name = mt.group(2);
				mYkdata.url = mt.group(1);
				mYkdata.im = mt.group(3);
				// Summary passed on as the zhujiao extra and shown as Yk_JianJie's title. It holds
				// the title, then the label with both names, then the time text, then the last
				// line, with a blank line between blocks.
				mYkdata.xangqing = "片名："+mt.group(2)+"\n\n"+mt.group(5)+mt.group(6)+"、"+mt.group(7)+"\n\n"+mt.group(4)+"\n\n"+mt.group(8);
				Message me = new Message();
				me.arg1 = 1;
				me.obj = mYkdata;
		        mHandler.sendMessage(me);
			}
			}
			// Cleared on failure too, so scrolling to the end can request the same page again.
			loading = false;
		}
	}
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler()
    {
    	public void handleMessage(Message me)
    	{
    		switch (me.arg1)
    		{
			case 0:
				T.t(Yk_DiangShi.this, "加载失败");
				break;
			case 1:
				datas.add((Ykdata) me.obj);
				mAdapter.notifyDataSetChanged();
				break;
			case 2:
				T.t(Yk_DiangShi.this, "解析失败");
				break;
			case 3:
				T.t(Yk_DiangShi.this, "解析成功");
			default:
				break;
			}
    	}
    };
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.yk_diangshi_back:
			this.finish();
			break;
		case R.id.yk_diangshi_ss:
			// F.DD is set to 2 here as on a tap, before the search screen opens.
			F.DD = 2;
			Intent it2=new Intent();
			it2.setClass(Yk_DiangShi.this, Yk_sousuo.class);
			startActivity(it2);
			break;
		}
	}
    class play implements Runnable
	{
		String urlString;

		public play(String urlString)
		{
			this.urlString = urlString;
		}
		@Override
		public void run()
		{
			try {
				
			String dz = T.getYkPlay(urlString);
			System.err.print("------------"+dz);
			if(dz.equals(""))
			{
				Message me = new Message();
				me.arg1 = 2;
				mHandler.sendMessage(me);
			}
			else
			{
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
