/*
 * Pages search results from a remote endpoint. getData posts the page number and the encoded key
 * through T.post3, turns each returned item into a Data row sent through mHandler, and advances
 * page. The fields page, stopRefresh and loading decide whether the scroll listener asks for
 * another page. loading is set before each getData thread starts and cleared by that thread after
 * a full page or a "-1" reply, so only one page fetch runs at a time; once stopRefresh is set,
 * paging ends for this view. Tapping a row runs geturl on the row's url and, when the reply has a
 * non-empty obj array, opens wjlb2 with it.
 */
package com.zenterix.niuniu.sousuo;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.mFinal.F;

import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class sousou2 extends Fragment {
	private View view;
	private ListView listView;
	private boolean stopRefresh;
	private String postData;
	private RelativeLayout deiDaiLayout, shuaXingLayout;
	private Vector<Data> arrayDatas = new Vector<Data>();
	private View listDeLayout;
	private MyAdapter myAdapter;
	private View noDataLayout;
	private Dialog waiting;
	private String title;
	private volatile boolean loading;// 正在取一页，取完前不再上拉
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			// postData is taken once, on first build, so later changes to F.souSuo_name do not
			// change the key used for further pages.
			postData = F.souSuo_name;
			view = inflater.inflate(R.layout.sousuo1, container, false);
			listView = (ListView) view.findViewById(R.id.ss_listView);
			waiting = T.waitingDialog(getActivity(),true);
			deiDaiLayout = (RelativeLayout) view.findViewById(R.id.ss_dd);
			shuaXingLayout = (RelativeLayout) view.findViewById(R.id.ss_cx);
			noDataLayout = view.findViewById(R.id.ss_no);
			listDeLayout = getActivity().getLayoutInflater().inflate(
					R.layout.list_debu, null);
			listDeLayout.setVisibility(View.INVISIBLE);
			listView.addFooterView(listDeLayout);
			myAdapter = new MyAdapter(getActivity(), arrayDatas, mListener,
					true);
			listView.setAdapter(myAdapter);
			listSlide();
			if (F.souSuo_name != null
					&& !F.souSuo_name.equals("")) {
				loading = true;
				new Thread(new getData(postData)).start();
			}
		}
		// This runs on every onCreateView call, replacing the item listener with an equivalent
		// one.
		listOnclick();
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * list_biaoji is the last visible position, kept up to date by onScroll; page is the next page
	 * to request, starting at 1.
	 */
	private int list_biaoji = 0;
	private int page = 1;

	private void listSlide() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page loads only when the last visible position equals the adapter count
				// (the footer counts toward both), the scroll has stopped, paging is not stopped,
				// no page is loading, and more than 6 rows are shown. This stops a short first page
				// from triggering a reload.
				if (list_biaoji == myAdapter.getCount()) {
					if (scrollState == SCROLL_STATE_IDLE) {
						if (!stopRefresh && !loading) {
							if (list_biaoji > 6) {
								// 显示等待进度条
								listDeLayout.setVisibility(View.VISIBLE);
								// 加载更多
								loading = true;
								new Thread(new getData(postData)).start();
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, firstVisibleItem 3 with 8 visible items gives 10.
				list_biaoji = (firstVisibleItem + visibleItemCount) - 1;
			}
		});
	}

	private void listOnclick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 >= arrayDatas.size()) return;// 底部加载行
				// A non-null row shows the waiting dialog and posts its url, the "ciId=…&" text
				// built by getData, through geturl.
				if (arrayDatas.get(arg2) == null) {
					T.t(getActivity(), "地址失效,换其它的试试");
				} else {
					if(waiting!=null){
						waiting.show();
					}
					id = arrayDatas.get(arg2).url;
					new Thread(new geturl(id)).start();
				}
			}
		});
	}
	/**
	 * Holds the url of the last tapped row; each geturl thread keeps its own copy.
	 */
	private String id;

	public void onClick(View view) {
		shuaXingLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		deiDaiLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 获取文件真实hash
	 */
	class geturl implements Runnable {
		String id;
		public geturl(String id) {
			this.id = id;
		}
		@Override
		public void run() {
			try {
				String fh=T.post3(F.ss2_ip
						+ "/user/getFileRealHash.do", id, F.ss2_k);
				// A "-1" reply or an empty obj array maps to 4; otherwise the whole reply text is
				// passed on as case 8, and any parse error also maps to 4.
				if (fh.equals("-1")) {
					Message msg = new Message();
					msg.arg1 = 4;
					mHandler.sendMessage(msg);
				} else {
					JSONArray jsArray=new JSONObject(fh).getJSONArray("obj");
					if(jsArray.length()==0){
						Message msg = new Message();
						msg.arg1 = 4;
						mHandler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.arg1 = 8;
						msg.obj=fh;
						mHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.arg1 = 4;
				mHandler.sendMessage(msg);
			}
		}
	}
	/**
	 * 获取搜索列表
	 */
	class getData implements Runnable {
		String rn;
		public getData(String rn) {
			this.rn = rn;
		}
		@Override
		public void run() {
			try {
				// The key is URL-encoded as UTF-8 before being posted with the page, e.g. page 2
				// and key "a b" give "page=2&key=a+b".
				rn = URLEncoder.encode(rn, "UTF-8");
				String webData = T.post3(F.ss2_ip
						+ "/user/magnetPage.do", "page=" + page
						+ "&key=" + rn, F.ss2_k);
				// "-1" on page 1 counts as no results (1), later as a failure (4) that the next
				// scroll retries; an empty page stops paging, on page 1 as no results (1), later
				// as all data loaded (7).
				if (webData.equals("-1")) {
					Message msg = new Message();
					loading = false;
					if (page > 1) {
						msg.arg1 = 4;
					} else {
						msg.arg1 = 1;
					}
					mHandler.sendMessage(msg);
				} else {
					JSONArray jsonArray = new JSONObject(webData)
							.getJSONObject("obj")
							.getJSONArray("items");
					if(jsonArray.length()!=0){
						for (int i = 0; i < jsonArray.length(); i++) {
							String magnet=jsonArray.getJSONObject(i).getString("magnet");
							String name = jsonArray.getJSONObject(i).getString(
									"title");
							String ciId= jsonArray.getJSONObject(i).getString(
									"ciId");
							String size= jsonArray.getJSONObject(i).getString(
									"size");
							Data mData = new Data();
							mData.name = name;
							mData.type=size;
							// url holds the form text that geturl posts later, and thunder builds
							// a magnet URI from the item's magnet hash with one tracker.
							mData.url="ciId="+ciId+"&";
							mData.magnet=magnet;
							mData.thunder="magnet:?xt=urn:btih:"+magnet+"&tr=http://m.baidu.com:2710/announce";
							Message msg = new Message();
							msg.arg1 = 3;
							msg.obj = mData;
							mHandler.sendMessage(msg);
						}
						// page advances and loading clears only after every item of the page has
						// been posted, so the next scroll asks for the following page.
						page++;
						loading = false;
					}else{
						// loading is left true here and in the catch block, so with stopRefresh
						// set no further page can start.
						stopRefresh = true;
						Message msg = new Message();
						if (page > 1) {
							msg.arg1 = 7;
						} else {
							msg.arg1 = 1;
						}
						mHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				// Any other error (a reply that does not parse, say) stops further paging for this
				// view; after page 1 it shows as a failure (4), not as no results.
				stopRefresh = true;
				msg.arg1 = page > 1 ? 4 : 1;
				mHandler.sendMessage(msg);
			}
		}
	}
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, including each single-row message, dismisses the waiting dialog and
			// hides the footer and waiting layout before its case runs.
			if(waiting!=null){
				waiting.dismiss();
			}
			listDeLayout.setVisibility(View.GONE);
			deiDaiLayout.setVisibility(View.GONE);
			if (getActivity() == null) return;// 页面已离开
			switch (msg.arg1) {
			case 0:
				shuaXingLayout.setVisibility(View.GONE);
				break;
			case 1:
				noDataLayout.setVisibility(View.VISIBLE);
				break;
			case 3:
				shuaXingLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				arrayDatas.add((Data) msg.obj);
				myAdapter.notifyDataSetChanged();
				break;
			case 4:
				T.t(getActivity(), "解析失败");
				break;
			case 5:
				T.t(getActivity(), "该文件无法播放");
				break;
			case 7:
				T.t(getActivity(), "数据加载完毕");
				// getData already sets stopRefresh before sending 7; setting it again here changes
				// nothing.
				stopRefresh = true;
				break;
			case 8:
				Intent intent=new Intent();
				intent.setClass(getActivity(), wjlb2.class);
				// The whole reply text from geturl is passed to wjlb2 under "数据".
				intent.putExtra("数据", String.valueOf(msg.obj));
				startActivity(intent);
				break;
			}
		};
	};
	private MyClickListener mListener = new MyClickListener() {
		@Override
		public void myOnClick(int s, View v) {
			// Row button clicks only show fixed text; no row data is read.
			T.t(getActivity(), "======");
		}
	};
}
