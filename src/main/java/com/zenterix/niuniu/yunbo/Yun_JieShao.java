/*
 * Shows the film's description in a single TextView that starts with Yun_JianJie.Briefing. It also
 * defines getJiShu, a worker that downloads a page, takes the text between two markers with
 * T.取中间文本 and posts it to mHandler. The handler then shows that text, or 无 when it is empty.
 */
package com.zenterix.niuniu.yunbo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Yun_JieShao extends Fragment {
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		// arg1 is ignored; a null obj, as sent for a failed fetch, leaves the text unchanged.
		public void handleMessage(Message msg) {
			jj = (String) msg.obj;
			if (jj!=null) {
				if (jj.equals("")) {
					tv.setText("无");
				} else {
					tv.setText(jj);
				}
			}
		}
	};

	private TextView tv;
    private String jj;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tv = new TextView(getActivity());
		tv.setText(Yun_JianJie.Briefing);
		return tv;
	}

	class getJiShu implements Runnable {
		String url;

		public getJiShu(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			String webdata = com.zenterix.niuniu.T.httpGet2(url);
			// A body of -1 or an empty body counts as no data.
			if (!webdata.equals("-1") && !webdata.equals("")) {
				String str1 = com.zenterix.niuniu.T.取中间文本(webdata,"<p class=\"tvintro_panel\" id=\"tvintro_panel\" style=\"display:none\">", "<a target=");
				Message msg = new Message();
				msg.arg1 = 4;
				msg.obj = str1;
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.arg1 = 0;
				mHandler.sendMessage(msg);
			}

		}

	}

}
