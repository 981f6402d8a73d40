/*
 * Shows a grid of episodes built from the episode list in static fields of Yun_JianJie, and starts
 * VedioView for the one tapped. How a tap turns into a playable address depends on
 * Yun_JianJie.url_type. Types 2 and 3 build a URL directly on the UI thread. Type 1 starts a
 * background getXf lookup whose answer comes back through mHandler. Type 4 reads the route and the
 * id from a JSON string stored for each episode.
 */
package com.zenterix.niuniu.yunbo;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.zenterix.niuniu.play.VedioView;
import com.zenterix.niuniu.yk.YkAdapter;

import java.util.Vector;

import org.json.JSONObject;

public class Yun_JuJi extends Fragment {
	private GridView mGridview;
	private Vector<Ykdata> datas = new Vector<Ykdata>();
	private View view;
	private YkAdapter mYkAdapter;
	/**
	 * Static, so it is shared by every instance and must be set before an episode is tapped; the
	 * player's title is this value, a space, then the episode label.
	 */
	public static String  name;
	private Dialog waiting;
	/**
	 * Label of the last tapped episode, written on the UI thread before a lookup starts so
	 * mHandler can still build the title when the answer arrives.
	 */
	private String episodeName;
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The lookup can answer after the user has left the screen.
			if (getActivity() == null) {
				return;
			}
			if (waiting!=null) {
				waiting.cancel();
			}
			// arg1 0 means no address was found and a message is shown; arg1 1 carries the address
			// string in obj.
			switch (msg.arg1) {
			case 0:
				T.t(getActivity(), "服务器端正在转码 请过段时间再来观看");
				break;
			case 1:
				// The player takes an array of addresses, so the single result is wrapped in a
				// one-element array; from getXf that result is an address and a cookie joined by a
				// comma.
				String[] arr = new String[] { (String) msg.obj };
					Intent intent = new Intent();
					intent.putExtra("进入网址", arr);
					String str = name+" "+episodeName;
					intent.putExtra("name", str);
					intent.setClass(getActivity(), VedioView.class);
					startActivity(intent);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * The answer counts as found only if it holds a comma after its first character, so an empty
	 * answer or one that starts with a comma gives arg1 0.
	 */
	class HttpXfFetcher implements Runnable {
		String hash;

		public HttpXfFetcher(String hash) {
			this.hash = hash;
		}

		@Override
		public void run() {
			String webdata = T.httpget("http://xf-host.example/xf.php?vid="
					+ hash);
			if (webdata.indexOf(",") > 0) {
				Message msg = new Message();
				msg.arg1 = 1;
				msg.obj = webdata;
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.arg1 = 0;
				mHandler.sendMessage(msg);
			}
		}
	}

	class getXf implements Runnable {
		private String hash;

		public getXf(String hash) {
			this.hash = hash;
		}

		@Override
		public void run() {
			try {
				// c counts attempts, so at most five posts are made while the answer is exactly
				// -1.
				int c = 0;
				String dz;
				do {
					dz = T
							.post2(
									"http://lixian.qq.com/handler/lixian/get_http_url.php",
									"hash=" + hash + "&filename=System");
					c++;
				} while (c != 5 && dz.equals("-1"));
				if (dz.equals("-1")) {
					Message mes = new Message();
					mes.arg1 = 0;
					mHandler.sendMessage(mes);
				} else {
					JSONObject js = new JSONObject(dz);
					JSONObject js3 = js.getJSONObject("data");
					// Keeps only the part between /ftn_handler/ and /System, so it can be rejoined
					// under each host below.
					String com_url = T.取中间文本(
							js3.getString("com_url"), "/ftn_handler/", "/System");
					String com_cookie = js3.getString("com_cookie");
						// A cookie equal to this fixed value is reported as not found.
						if (!com_cookie.equals("00000000")) {
							String[] arrs = {
									"http://xfcd.ctfs.ftn.qq.com",
									"http://xa.ctfs.ftn.qq.com",
									"http://sz.ctfs.ftn.qq.com",
									"http://xfxa.ctfs.ftn.qq.com",
									"http://sh.ctfs.ftn.qq.com",
									"http://xfsh.ctfs.ftn.qq.com",
									"http://hz.ftn.qq.com",
									"http://tj.ctfs.ftn.qq.com",
									"http://cd.ctfs.ftn.qq.com",
									"http://sh.btfs.ftn.qq.com",
									"http://xg.ctfs.ftn.qq.com",
									"http://xa.btfs.ftn.qq.com",
									"http://szmail.tfs.ftn.qq.com",
									"http://xflx.szbtfs.ftn.qq.com" };
							// Hosts are probed in order, and the first that answers 206 (partial
							// content) to a request sent with the cookie wins. Its address and the
							// cookie, joined by a comma, go to mHandler and the thread ends; if no
							// host answers 206, arg1 0 is sent.
							for (int i = 0; i < arrs.length; i++) {
								if (T.mHttpGet(arrs[i]
										+ "/ftn_handler/" + com_url,
										com_cookie) == 206) {
									Message mes = new Message();
									mes.arg1 = 1;
									mes.obj = arrs[i] + "/ftn_handler/"
											+ com_url + "," + com_cookie;
									mHandler.sendMessage(mes);
									return;
								}
							}
							Message mes = new Message();
							mes.arg1 = 0;
							mHandler.sendMessage(mes);
						}else{
							Message mes = new Message();
							mes.arg1 = 0;
							mHandler.sendMessage(mes);
						}
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.arg1 = 0;
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.yk_juji, container, false);
			waiting=T.waitingDialog(getActivity(), true);
			mGridview = (GridView) view.findViewById(R.id.yk_juji_gridview);
			mGridview.setNumColumns(5);
			if (Yun_JianJie.array!=null) {
				// Walks the list from its end, so the last entry is shown first; with three
				// entries the grid reads episodes 3, 2, 1, each labelled by its 1-based index.
				for (int i = Yun_JianJie.array.size()-1; i >= 0; i--) {
					Ykdata mYkdata = new Ykdata();
					mYkdata.name = "第" + (i + 1) + "集";
					mYkdata.url=Yun_JianJie.array.get(i);
					datas.add(mYkdata);
				}	
			}
			mYkAdapter = new YkAdapter(getActivity(), datas);
			mGridview.setAdapter(mYkAdapter);
		}

		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				episodeName=datas.get(position).name;
				if (Yun_JianJie.url_type==1) {
					if (waiting!=null) {
						waiting.show();
					}
					// The lookup runs off the UI thread, and mHandler hides the dialog shown here.
					new Thread(new getXf(datas.get(position).url)).start();
				} else  if (Yun_JianJie.url_type==2) {
					String[] str=new String[]{"http://203.0.113.10/ykyun/ykyun.php?vid="+datas.get(position).url};
					Intent  intent=new Intent();
					intent.putExtra("进入网址",str);
					String n=name+" "+episodeName;
					intent.putExtra("name", n);
					intent.setClass(getActivity(), VedioView.class);
					startActivity(intent);
				}else if (Yun_JianJie.url_type==3) {
					String[] str=new String[]{"http://203.0.113.10/ykyun/1153.php?vid="+datas.get(position).url};
					Intent  intent=new Intent();
					intent.putExtra("进入网址", str);
					String n=name+" "+episodeName;
					intent.putExtra("name", n);
					intent.setClass(getActivity(), VedioView.class);
					startActivity(intent);
				}else if (Yun_JianJie.url_type==4) {
					try {
						// Each url here is a JSON object. Its type field picks one of the same
						// three routes as url_type 1 to 3, and its url field is the id used there;
						// a parse error shows a toast.
						JSONObject jsonObject=new JSONObject(datas.get(position).url);
						int type=jsonObject.getInt("type");
						String url=jsonObject.getString("url");
						switch (type) {
						case 1:
							if (waiting!=null) {
								waiting.show();
							}
							new Thread(new getXf(url)).start();
							break;
						case 2:
							String[] str=new String[]{"http://203.0.113.10/ykyun/ykyun.php?vid="+url};
							Intent  intent=new Intent();
							intent.putExtra("进入网址",str);
							String n=name+" "+episodeName;
							intent.putExtra("name", n);
							intent.setClass(getActivity(), VedioView.class);
							startActivity(intent);
							break;
						case 3:
							String[] str3=new String[]{"http://203.0.113.10/ykyun/1153.php?vid="+url};
							Intent  intent3=new Intent();
							intent3.putExtra("进入网址",str3);
							String n3=name+" "+episodeName;
							intent3.putExtra("name", n3);
							intent3.setClass(getActivity(), VedioView.class);
							startActivity(intent3);
							break;

						default:
							break;
						}
						
					} catch (Exception e) {
						T.t(getActivity(), "解析失败");
					}
				}
			}
		});

		// The cached view may still be attached from an earlier call and must be detached before
		// it is returned to be added again.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}

}
