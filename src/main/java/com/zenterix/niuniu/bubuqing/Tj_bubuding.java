/*
 * Shows five grids of items taken from one fetched web page, and opens a detail screen when an
 * item is tapped. A background SectionLoader fetches the page, cuts out each section and posts one
 * Message per parsed item to uiHandler. The handler appends that item to the matching Vector and
 * notifies its adapter. The category codes 1 to 5 mean the same thing in the handler's arg1, in
 * the loader's flag and in bindItemClick. Pull-to-refresh empties all five lists and starts a new
 * loader.
 */
package com.zenterix.niuniu.bubuqing;

import android.annotation.SuppressLint;
import android.app.Dialog;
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

import com.android.volley.toolbox.ImageLoader;
import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.YkAdapter;
import com.zenterix.niuniu.Ykdata;

import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

/**
 * 首页fragment
 * 
 */
@SuppressLint("InlinedApi")
public class Tj_bubuding extends Fragment
{
	private GridView movieGrid;
	private GridView dramaGrid;
	private GridView varietyGrid;
	private GridView animeGrid;
	private GridView latestGrid;

	private YkAdapter movieAdapter;
	private YkAdapter dramaAdapter;
	private YkAdapter varietyAdapter;
	private YkAdapter animeAdapter;
	private YkAdapter latestAdapter;

	private ImageLoader imageLoader;
	private SwipeRefreshLayout swipeRefresh;
	private View rootView;
	private Dialog loadingDialog;
	/**
	 * Each grid's adapter is given one of these Vectors. Items are added only in uiHandler and
	 * removed only in the refresh listener, so the loader thread never touches them directly.
	 */
	private Vector<Ykdata> movieList = new Vector<Ykdata>();
	private Vector<Ykdata> dramaList = new Vector<Ykdata>();
	private Vector<Ykdata> varietyList = new Vector<Ykdata>();
	private Vector<Ykdata> animeList = new Vector<Ykdata>();
	private Vector<Ykdata> latestList = new Vector<Ykdata>();

	// arg1: 0 加载失败, 1-5 对应各分类的新条目
	@SuppressLint("HandlerLeak")
	public Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Every message, item or failure, hides the dialog and the refresh indicator. In
			// practice the first message to arrive ends the waiting state.
			if (loadingDialog != null)
				loadingDialog.dismiss();
			swipeRefresh.setRefreshing(false);
			// Any arg1 outside 0 to 5 is ignored, after the dialog and indicator have already been
			// cleared.
			switch (msg.arg1)
			{
			case 0:
				// No toast once the fragment has left its activity.
				if (getActivity() != null)
					T.t(getActivity(), "加载失败,下拉可刷新");
				break;
			case 1:
				latestList.add((Ykdata) msg.obj);
				latestAdapter.notifyDataSetChanged();
				break;
			case 2:
				movieList.add((Ykdata) msg.obj);
				movieAdapter.notifyDataSetChanged();
				break;
			case 3:
				dramaList.add((Ykdata) msg.obj);
				dramaAdapter.notifyDataSetChanged();
				break;
			case 4:
				varietyList.add((Ykdata) msg.obj);
				varietyAdapter.notifyDataSetChanged();
				break;
			case 5:
				animeList.add((Ykdata) msg.obj);
				animeAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// rootView is kept across calls. When the view is created again, the same grids and lists
		// are reused and no new loader starts.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.bubuqing_homepage, container,
					false);
			imageLoader = com.snail.data.RequestManager.getImageLoader();
			// loadingDialog may come back null, which is why every use of it is guarded.
			loadingDialog = T.waitingDialog(getActivity(), true);
			if (loadingDialog != null)
				loadingDialog.show();
			initRefresh();
			// 最新视频
			latestGrid = (GridView) rootView.findViewById(R.id.home_tv);
			latestGrid.setNumColumns(3);
			// 电视剧
			dramaGrid = (GridView) rootView.findViewById(R.id.home_dsj);
			dramaGrid.setNumColumns(3);
			// 电影
			movieGrid = (GridView) rootView.findViewById(R.id.home_dy);
			movieGrid.setNumColumns(3);
			// 综艺
			varietyGrid = (GridView) rootView.findViewById(R.id.home_zy);
			varietyGrid.setNumColumns(3);
			// 动漫
			animeGrid = (GridView) rootView.findViewById(R.id.home_dm);
			animeGrid.setNumColumns(3);

			latestAdapter = new YkAdapter(getActivity(), latestList,
					imageLoader);
			movieAdapter = new YkAdapter(getActivity(), movieList,
					imageLoader);
			dramaAdapter = new YkAdapter(getActivity(), dramaList,
					imageLoader);
			varietyAdapter = new YkAdapter(getActivity(), varietyList,
					imageLoader);
			animeAdapter = new YkAdapter(getActivity(), animeList,
					imageLoader);
			latestGrid.setAdapter(latestAdapter);
			movieGrid.setAdapter(movieAdapter);
			dramaGrid.setAdapter(dramaAdapter);
			varietyGrid.setAdapter(varietyAdapter);
			animeGrid.setAdapter(animeAdapter);
			// The first load runs only here. Later loads come only from the refresh listener.
			new Thread(new SectionLoader()).start();

		}// 绑定事件
		// Listeners are bound on every call, including when the cached view is reused.
		bindItemClick(latestGrid, 1);
		bindItemClick(movieGrid, 2);
		bindItemClick(dramaGrid, 3);
		bindItemClick(varietyGrid, 4);
		bindItemClick(animeGrid, 5);
		// A View can have only one parent, and adding one that still has a parent throws
		// IllegalStateException. The cached view is therefore detached from its old container
		// before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}

	/**
	 * category must match the handler's arg1 codes. position is used as a direct index into the
	 * same Vector that was given to that grid's adapter.
	 */
	private void bindItemClick(GridView grid, final int category)
	{
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				String url, imgUrl;
				switch (category)
				{
				case 1:
					url = latestList.get(position).url;
					imgUrl = latestList.get(position).im;
					break;
				case 2:
					url = movieList.get(position).url;
					imgUrl = movieList.get(position).im;
					break;
				case 3:
					url = dramaList.get(position).url;
					imgUrl = dramaList.get(position).im;
					break;
				case 4:
					url = varietyList.get(position).url;
					imgUrl = varietyList.get(position).im;
					break;
				case 5:
					url = animeList.get(position).url;
					imgUrl = animeList.get(position).im;
					break;
				// Not reached by the five calls in onCreateView, which pass only 1 to 5.
				default:
					url = "";
					imgUrl = "";
				}
				// The detail activity reads the "url" and "img" extras. The url is already
				// absolute, because parseSection prefixes it.
				Intent it = new Intent();
				it.putExtra("url", url);
				it.putExtra("img", imgUrl);
				it.setClass(getActivity(), BuBuQing_JianJie_FragmentActivity.class);
				startActivity(it);

			}
		});

	}

	private void initRefresh()
	{
		swipeRefresh = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);

		swipeRefresh.setColorScheme(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				// The lists are cleared on the main thread before the new loader starts, so fresh
				// items are appended to empty lists. The grids are told at once, so they never show
				// items that are gone, even when the reload fails.
				clearList(movieList);
				clearList(dramaList);
				clearList(varietyList);
				clearList(animeList);
				clearList(latestList);
				movieAdapter.notifyDataSetChanged();
				dramaAdapter.notifyDataSetChanged();
				varietyAdapter.notifyDataSetChanged();
				animeAdapter.notifyDataSetChanged();
				latestAdapter.notifyDataSetChanged();

				new Thread(new SectionLoader()).start();

			}
		});
	}

	/**
	 * removeAll with the list itself as argument removes every element, leaving it empty. An
	 * already empty list is skipped.
	 */
	private void clearList(List<?> list)
	{
		if (list.size() > 0)
			list.removeAll(list);
	}

	class SectionLoader implements Runnable
	{

		@Override
		public void run()
		{
			// The chain below handles the sections in a fixed order: latest (1), movie (2), drama
			// (3), variety (4), anime (5). Each section is parsed and posted before the next one
			// is cut out. The first failure sends a single arg1 = 0 message and stops, so sections
			// posted earlier stay on screen.
			String html = T.httpget("http://m.bubulai.com/");
			// T.httpget and T.取中间文本 return the string "-1" on failure, so that value
			// means an error rather than page content.
			if (html.equals("-1"))
			{
				Message message = new Message();
				message.arg1 = 0;
				uiHandler.sendMessage(message);
			} else
			{
				// The latest section is bounded by the "最新推荐" text and the first "电视剧" after it,
				// not by an h2 heading like the others.
				String target = T.取中间文本(html, "最新推荐", "电视剧");
				if (target.equals("-1"))
				{
					Message message = new Message();
					message.arg1 = 0;
					uiHandler.sendMessage(message);
				} else
				{
					parseSection(target, 1);
					target = T.取中间文本(html, "<h2>电影</h2>", "<h2>综艺</h2>");
					if (target.equals("-1"))
					{
						Message message = new Message();
						message.arg1 = 0;
						uiHandler.sendMessage(message);
					} else
					{
						parseSection(target, 2);
						target = T.取中间文本(html, "<h2>电视剧</h2>", "<h2>电影</h2>");
						if (target.equals("-1"))
						{
							Message message = new Message();
							message.arg1 = 0;
							uiHandler.sendMessage(message);
						} else
						{
							parseSection(target, 3);
							target = T.取中间文本(html, "<h2>综艺</h2>", "<h2>动漫</h2>");
							if (target.equals("-1"))
							{
								Message message = new Message();
								message.arg1 = 0;
								uiHandler.sendMessage(message);
							} else
							{
								parseSection(target, 4);
								// The anime section ends at the "</ul>" marker rather than at
								// another heading.
								target = T.取中间文本(html, "<h2>动漫</h2>", "</ul>");
								if (target.equals("-1"))
								{
									Message message = new Message();
									message.arg1 = 0;
									uiHandler.sendMessage(message);
								} else
								{
									parseSection(target, 5);
								}
							}
						}
					}
				}
			}

		}

		/**
		 * Each match becomes one Message, so a section with 6 matches causes 6 posts and 6 adapter
		 * refreshes. If no section matches anything and no step fails, no message is sent at all,
		 * and the dialog and indicator stay up.
		 */
		private void parseSection(String text, int flag)
		{
			// The lazy [\s\S]*? groups can span line breaks and stop at the first closing quote or
			// tag. Group 1 is the link, group 2 the image source, group 3 the alt text and group 4
			// the em text.
			Matcher m = T.z(text,
					"<a href=\"([\\s\\S]*?)\"><span><img src=\"([\\s\\S]*?)\" alt=\"([\\s\\S]*?)\"><em>([\\s\\S]*?)</em>");
			while (m.find())
			{
				Ykdata item = new Ykdata();
				// The captured href is joined onto the site root to make it absolute. For example,
				// "a/1.html" becomes the root followed by "a/1.html".
				item.url = "http://m.bubulai.com/" + m.group(1);
				item.im = m.group(2);
				// Prints each image URL to stderr as it is parsed.
				System.err.println(item.im);
				item.name = m.group(3);
				item.xangqing = m.group(4);
				Message msg = new Message();
				msg.arg1 = flag;
				msg.obj = item;
				uiHandler.sendMessage(msg);
			}
		}

	}
}
