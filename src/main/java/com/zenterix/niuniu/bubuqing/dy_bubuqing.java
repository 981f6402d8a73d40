package com.zenterix.niuniu.bubuqing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.snail.data.RequestManager;
import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.YkAdapter;
import com.zenterix.niuniu.Ykdata;

import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

/**
 * 电影分类: one category page of m.bubulai.com in a grid, items parsed with the section pattern of
 * Tj_bubuding; pull down reloads, a tap opens the detail. ds_bubuqing, zy_bubuqing and
 * dm_bubuqing only set their own url.
 */
@SuppressLint("InlinedApi")
public class dy_bubuqing extends Fragment {
	/**
	 * Subclasses replace this in their constructor. It must be set before onCreateView starts the
	 * first load.
	 */
	protected String url = "http://m.bubulai.com/dy/";

	private View rootView;
	private GridView gridView;
	private YkAdapter adapter;
	private SwipeRefreshLayout swipeRefresh;
	private Vector<Ykdata> datas = new Vector<Ykdata>();

	// arg1: 0 加载失败, 1 新条目
	@SuppressLint("HandlerLeak")
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message ends the spinner, so it stops at the first item or at the failure.
			swipeRefresh.setRefreshing(false);
			switch (msg.arg1) {
			case 0:
				if (getActivity() != null) {// 已离开页面时不提示
					T.t(getActivity(), "加载失败,下拉可刷新");
				}
				break;
			case 1:
				// Items arrive one per message, in page order.
				datas.add((Ykdata) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built and loaded once; later calls reuse the view and the list.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.bubuqing_fenlei, container, false);
			swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
			swipeRefresh.setColorScheme(android.R.color.holo_blue_light,
					android.R.color.holo_red_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_green_light);
			swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Cleared first, so the reload does not append to the old items.
					clearList(datas);
					adapter.notifyDataSetChanged();
					new Thread(new PageLoader()).start();
				}
			});
			gridView = (GridView) rootView.findViewById(R.id.bubuqing_fenlei_grid);
			gridView.setNumColumns(3);
			adapter = new YkAdapter(getActivity(), datas, RequestManager.getImageLoader());
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent it = new Intent();
					it.putExtra("url", datas.get(position).url);
					it.putExtra("img", datas.get(position).im);
					it.setClass(getActivity(), BuBuQing_JianJie_FragmentActivity.class);
					startActivity(it);
				}
			});
			// Shown by hand because setRefreshing(true) does not call onRefresh.
			swipeRefresh.setRefreshing(true);
			new Thread(new PageLoader()).start();
		}
		// The cached view may still sit in the old container. Adding a view that already has a
		// parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void clearList(List<?> list) {
		if (list.size() > 0) {
			list.removeAll(list);
		}
	}

	/**
	 * Runs on a background thread; each item goes to uiHandler. A page that fails or holds no item
	 * sends one failure message.
	 */
	class PageLoader implements Runnable {
		@Override
		public void run() {
			String html = T.httpget(url);
			// A failed request is not parsed. A page that loaded but has no match also sends one
			// failure message.
			if (html.equals("-1") || !parse(html, uiHandler, 1)) {
				Message msg = new Message();
				msg.arg1 = 0;
				uiHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Items of a bubulai list page (the markup of Tj_bubuding's sections), each sent to handler with
	 * arg1 = what; false when there is none. bubuqing_sousuo parses its results with it too.
	 */
	static boolean parse(String html, Handler handler, int what) {
		boolean found = false;
		// The pattern follows the exact markup. Changed attribute order or spacing yields no
		// items, and the page counts as failed.
		Matcher m = T.z(html,
				"<a href=\"([\\s\\S]*?)\"><span><img src=\"([\\s\\S]*?)\" alt=\"([\\s\\S]*?)\"><em>([\\s\\S]*?)</em>");
		while (m.find()) {
			found = true;
			Ykdata item = new Ykdata();
			// Group 1 is joined to the site root as is. A path with a leading slash ends up with a
			// double slash.
			item.url = "http://m.bubulai.com/" + m.group(1);
			item.im = m.group(2);
			item.name = m.group(3);
			item.xangqing = m.group(4);
			Message msg = new Message();
			msg.arg1 = what;
			msg.obj = item;
			handler.sendMessage(msg);
		}
		return found;
	}
}
