/*
 * Lists the episodes of one show in a grid and plays the one tapped. onCreateView takes the page
 * address from the shared F.jiShuUrl and starts getJiShu, which downloads the page and picks one
 * of three HTML parsers by F.DD. Each parser posts its entries one message at a time to mHandler,
 * which appends them to datas behind the adapter. A tap starts getPlay for that entry, and
 * mHandler then opens VedioView.
 */
package com.zenterix.niuniu.yk;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.Ykdata;
import com.zenterix.niuniu.mFinal.F;
import com.zenterix.niuniu.play.VedioView;

import java.util.Vector;
import java.util.regex.Matcher;

public class JuJi extends Fragment
{
	private GridView mGridview;
	private YkAdapter mYkAdapter;
	private View view;
	/**
	 * Show title, set as a static by the list screen before this fragment's activity opens. Every
	 * instance shares it, so the last assignment wins.
	 */
	public static String name;
	private Vector<Ykdata> datas = new Vector<Ykdata>();
	private Dialog waiting;
	private String url;
	/**
	 * Name of the last tapped episode, kept so the player title can be built when the play address
	 * comes back.
	 */
	private String dj;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// The view is built and the fetch started only once per fragment instance. Later calls
		// reuse the cached view and only re-bind the click listener.
		if(view == null)
		{
		view = inflater.inflate(R.layout.yk_juji, container, false);
		waiting = T.waitingDialog(getActivity(), true);
		mGridview = (GridView) view.findViewById(R.id.yk_juji_gridview);
		// Column count by F.DD: 1 gives 2 columns, 3 gives 1, and any other value, 2 included,
		// keeps 4.
		int num = 4;
		switch (F.DD)
		{
		case 1:
			num = 2;
			break;
		case 3:
			num = 1;
			break;
		default:
			break;
		}
		mGridview.setNumColumns(num);
		mYkAdapter = new YkAdapter(getActivity(), datas);
		mGridview.setAdapter(mYkAdapter);
		if(waiting!=null)
		{
			waiting.show();
		}
		// The shared address is read once and then emptied. The url field keeps the copy that the
		// empty-result fallback in mHandler uses.
		url = F.jiShuUrl;
		F.jiShuUrl = "";
		new Thread(new getJiShu(url)).start();
		}
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
				if(waiting!=null)
				{
					waiting.show();
				}
				dj = datas.get(arg2).name;
				new Thread(new getPlay(datas.get(arg2).url)).start();
			}
		});
		// A cached view may still hang on the container it was returned to before, and adding a
		// child that already has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
		{
			parent.removeView(view);
		}
		return view;
	}
	private void ds(String webdata)
	{
		Vector<Ykdata> mdatas = new Vector<Ykdata>();
		 String str = "name=\"tvlist\" flag=[\\s\\S]*?title=\"([\\s\\S]*?)\">[\\s\\S]*?<a class=\"[\\s\\S]*?\"  href=\"([\\s\\S]*?)\" data-from=([\\s\\S]*?)</a>";
		Matcher mt = T.z(webdata, str);
		// stops at the first preview entry
		while(mt.find() && mt.group(3).indexOf("ico__preview")==-1)
		{
			Ykdata mYkdata = new Ykdata();
			mYkdata.name = mt.group(1);
			mYkdata.url = mt.group(2);
			mdatas.add(mYkdata);
		}
		if(mdatas.size()==0)
		{
			Message msg = new Message();
	        msg.arg1 = 0;
	        mHandler.sendMessage(msg);
		}
		else
		{
		// Entries are sent last to first and mHandler appends each one, so the grid shows them
		// reversed: a page with A, B, C lists C, B, A.
		for(int i=mdatas.size()-1;i>=0;i--)
		{
			Message msg = new Message();
	        msg.arg1 = 1;
	        msg.obj = mdatas.get(i);
	        mHandler.sendMessage(msg);
		}
		}
	}
	private void dy(String webdata)
	{
		Vector<Ykdata> mdatas = new Vector<Ykdata>();
		String s = "";
		// The end marker depends on the page. If the second heading occurs past index 0 it closes
		// the playlist slice; otherwise the play-count label does. Only entries inside that slice
		// are matched.
		if(webdata.indexOf("<h4>相关片段</h4>")>0)
		{
			s = T.取中间文本(webdata, "播放列表</span>", "<h4>相关片段</h4>");
		}
		else
		{
			s = T.取中间文本(webdata, "播放列表</span>", "次播放</span>");
		}
		String str = "\" id=\"item_[\\s\\S]*?\" title=\"([\\s\\S]*?)\"><a href=\"([\\s\\S]*?)\" class=";
		Matcher mt = T.z(s, str);
		while(mt.find())
		{
			Ykdata mYkdata = new Ykdata();
			mYkdata.name = mt.group(1);
			mYkdata.url = mt.group(2);
			mdatas.add(mYkdata);
		}
		if(mdatas.size()==0)
		{
			Message msg = new Message();
	        msg.arg1 = 0;
	        mHandler.sendMessage(msg);
		}
		else
		{
		for(int i=mdatas.size()-1;i>=0;i--)
		{
			Message msg = new Message();
	        msg.arg1 = 1;
	        msg.obj = mdatas.get(i);
	        mHandler.sendMessage(msg);
		}
		}
	}
	private void zy(String webdata)
	{
		Context context = getActivity();
		if(context!=null)
		{
			T.t(context, "综艺2");
		}
		Vector<Ykdata> mdatas = new Vector<Ykdata>();
		String str = "<div class=\"[\\s\\S]*?\" id=\"item_([\\s\\S]*?)\" title=\"([\\s\\S]*?)\" seq=";
		Matcher mt = T.z(webdata, str);
		while(mt.find())
		{
			Ykdata mYkdata = new Ykdata();
			// "&amp;quot;" is removed entirely, while a single-escaped "&quot;" becomes a real
			// quote. The order matters, because the first replace would otherwise leave "&quot;"
			// behind.
			mYkdata.name = mt.group(2).replaceAll("&amp;quot;", "");
			mYkdata.name = mYkdata.name.replaceAll("&quot;", "\"");
			// The address is rebuilt from the captured item id with a fixed prefix and an .html
			// suffix rather than read from a link.
			mYkdata.url = "http://v.youku.com/v_show/id_"+mt.group(1)+".html";
			mdatas.add(mYkdata);
		}
		if(mdatas.size()==0)
		{
			Message msg = new Message();
	        msg.arg1 = 0;
	        mHandler.sendMessage(msg);
		}
		else
		{
		for(int i=mdatas.size()-1;i>=0;i--)
		{
			Message msg = new Message();
	        msg.arg1 = 1;
	        msg.obj = mdatas.get(i);
	        mHandler.sendMessage(msg);
		}
		}
	}
	class getJiShu implements Runnable
	{
		String url;
		public getJiShu(String url2)
		{
			this.url = url2;
		}

		@Override
		public void run()
		{
			String webdata = T.httpGet2(url);
			// A "-1" or empty download ends in the single fallback entry. An F.DD outside 1 to 3
			// parses nothing and sends no message, so the waiting dialog stays up.
			if(webdata.equals("-1")||webdata.equals(""))
			{
				Message msg = new Message();
		        msg.arg1 = 0;
		        mHandler.sendMessage(msg);
			}
			else
			{
				switch (F.DD)
				{
				case 1:
					dy(webdata);
					break;
				case 2:
					ds(webdata);
					break;
				case 3:
					zy(webdata);
					break;
				default:
					break;
				}
			}
		}
	}
	class getPlay implements Runnable
	{
		String url;

		public getPlay(String url2)
		{
			this.url = url2;
		}

		@Override
		public void run()
		{
			String dz = T.getYkPlay(url);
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
		}
	}
    @SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler()
    {
    	// Every message dismisses the waiting dialog, so the first arriving item already hides it.
    	// Messages that arrive after the fragment has left its activity are dropped.
    	public void handleMessage(Message msg)
    	{
    		if(getActivity()==null)
    		{
    			return;
    		}
    		if(waiting!=null)
			{
				waiting.dismiss();
			}
    		switch (msg.arg1)
    		{
    		case 0:
    			// The fallback entry is labelled "1" and points at the series page itself, so
    			// tapping it tries to play that page.
    			Ykdata mYkdata = new Ykdata();
    			mYkdata.name = "1";
    			mYkdata.url = url;
    			datas.add(mYkdata);
    			mYkAdapter.notifyDataSetChanged();
    			break;
    		case 1:
    			datas.add((Ykdata) msg.obj);
    			mYkAdapter.notifyDataSetChanged();
    			break;
    		case 2:
    			T.t(getActivity(), "解析集数失败");
    			break;
    		case 3:
    			// The player gets the address as a one-element array, plus a title made of the
    			// show name, a space and the episode name.
    			String[] arr = new String[1];
    			arr[0] = (String) msg.obj;
    			Intent it = new Intent();
    			it.putExtra("进入网址", arr);
    			String str = name+" "+dj;
    			it.putExtra("name", str);
    			it.setClass(getActivity(), VedioView.class);
    			startActivity(it);
    			break;
    		default:
    			break;
    		}
    	}
    };
}
