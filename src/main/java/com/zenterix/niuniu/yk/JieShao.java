/*
 * Fetches the page named by the hosting activity's "url" extra on a worker thread and cuts out the
 * intro paragraph between two fixed HTML markers. It then posts that text through mHandler to the
 * main thread, which writes it into a bare TextView.
 */
package com.zenterix.niuniu.yk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenterix.niuniu.T;

/**
 * Intro tab: shows the text cut from the page in the activity's "url" extra (JuJi has already
 * cleared F.jiShuUrl by then).
 */
public class JieShao extends Fragment
{
	private TextView tv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		tv = new TextView(getActivity());
		// A fresh TextView and a fresh download are made on every call, so rebuilding the view
		// fetches the page again.
		new Thread(new getJiShu(getActivity().getIntent().getStringExtra("url"))).start();
		return tv;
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
			if(!webdata.equals("-1")&&!webdata.equals(""))
			{
				String str1 = T.取中间文本(webdata, "<p class=\"tvintro_panel\" id=\"tvintro_panel\" style=\"display:none\">","<a target=");
		        Message msg = new Message();
		        msg.arg1 = 4;
		        msg.obj = str1;
		        mHandler.sendMessage(msg);
			}
			else
			{
				Message msg = new Message();
		        msg.arg1 = 0;
		        mHandler.sendMessage(msg);
			}
		}
	}
	private String jj;
    @SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		// Only obj is read here, not arg1. A failed download sends no obj, so jj is null and
    		// the view stays blank.
    		jj = (String) msg.obj;
    		if(jj!=null)
    		{
    		if(jj.equals(""))
    		{
    			tv.setText("无");
    		}
    		else
    		{
    			tv.setText(jj);
    		}
    		}
    	}
    };
}
