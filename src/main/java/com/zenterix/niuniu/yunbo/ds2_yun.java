/*
 * Shows a two-column grid of type 2 records from a Bmob table, loaded a page at a time from the
 * end of the table backwards. getBar counts the records and sets mCount to the skip of the last
 * page. mQuery fetches that page, and each scroll to the end moves mCount back by 10 and fetches
 * again, shrinking the request when the skip goes negative. Query callbacks post one message per
 * record to mHandler, which appends it to datas on the UI thread.
 */
package com.zenterix.niuniu.yunbo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

import com.android.volley.toolbox.ImageLoader;
import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.snail.data.RequestManager;

import java.util.List;
import java.util.Vector;

public class ds2_yun extends Fragment {
	private RelativeLayout shuaXingLayout, deiDaiLayout;
	private GridView mGridView; // 视频列表
	private ImageLoader Mloader;
	private Vector<yun_data> datas = new Vector<yun_data>(); // 新建一个对象vector;
	private View view;
	private int list_biaoji = 0; // 记录listview中最后显示的下标
	private YunAdapter mAdapter;
	private Dialog waiting;// 加载动画
	/**
	 * Skip offset of the most recently requested page; it goes negative once the start of the
	 * table is passed.
	 */
	private int mCount;
	/**
	 * When set, queries carry no skip or limit and return every matching record at once.
	 */
	private boolean mSkip;
	// Set while a page query is out, so a second scroll end does not step past it.
	private boolean loading;

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A query can answer after the user has left the screen.
			if (getActivity() == null) {
				return;
			}
			if (waiting != null) {
				waiting.dismiss();
			}
			// Every answer, good or bad, hides deiDaiLayout.
			deiDaiLayout.setVisibility(View.GONE);
			switch (msg.arg1) {
			case 0:
				shuaXingLayout.setVisibility(View.GONE);
				break;
			case 3:
				shuaXingLayout.setVisibility(View.GONE);
				// Each record arrives in its own message, so the grid grows by one item per
				// message.
				datas.add((yun_data) msg.obj);
				mAdapter.notifyDataSetChanged();
				break;
			// -=解析失败
			case 4:
				T.t(getActivity(), "解析失败");
				break;
			// -=该文件无法播放
			case 5:
				T.t(getActivity(), "该文件无法播放");
				break;
			// -=-------------加载失败提示
			case 7:
				T.t(getActivity(), "加载失败");
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			try {
				view = inflater.inflate(R.layout.gridview, container, false);
				mGridView = (GridView) view.findViewById(R.id.yk_gridview);
				Mloader = RequestManager.getImageLoader();
				mGridView.setNumColumns(2);
				mAdapter = new YunAdapter(getActivity(), datas, Mloader);
				mGridView.setAdapter(mAdapter);

				deiDaiLayout = (RelativeLayout) view
						.findViewById(R.id.ss_dd);
				shuaXingLayout = (RelativeLayout) view
						.findViewById(R.id.ss_cx);
				waiting = T.waitingDialog(getActivity(), true);
				listSlide();
				listOnclick();

				getBar();
			} catch (Exception e) {
				T.addfeed(getActivity(), e.getMessage());
			}
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * 监听要加载的listview
	 */
	private void listSlide() {
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// list_biaoji equals the adapter count only when the last item is on screen, so
				// the next page is asked for once scrolling stops there.
				if (list_biaoji == mAdapter.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !loading) {
					mCount = mCount - 10;
					mQuery(mCount);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				list_biaoji = (firstVisibleItem + visibleItemCount);
			}
		});
	}

	/**
	 * 电影列表点击事件
	 */
	private void listOnclick() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (datas.get(position) == null) {
					T.t(getActivity(), "地址失效,换其它的试试");
				} else {
					// The chosen record's id is handed over through a static field of Yun_JianJie;
					// the intent carries no extras.
					Yun_JianJie.id = datas.get(position).id;
					Intent intent = new Intent();
					intent.setClass(getActivity(), Yun_JianJie.class);
					startActivity(intent);
				}
			}
		});
	}

	// 点击重新加载的界面跳出的方法
	public void onClick(View view) {
		shuaXingLayout.setVisibility(View.GONE);
		deiDaiLayout.setVisibility(View.INVISIBLE);
	}

	// 取在线资源
	private int limit = 10;
	/**
	 * Counts queries made with a negative offset; reaching a second one ends loading.
	 */
	private int end = 0;

	/**
	 * Fetches up to 10 type 2 records ordered by createdAt with no skip, and posts each one
	 * through mHandler as the paged query does.
	 */
	void mQuery() {
		BmobQuery<dy> query1 = new BmobQuery<dy>();
		query1.addWhereContains("type", "2");
		query1.order("createdAt");
		query1.setLimit(10);
		query1.findObjects(getActivity(), new FindListener<dy>() {
			@Override
			public void onSuccess(List<dy> arg0) {
				if (arg0.size() != 0) {
					for (int index = arg0.size() - 1; index >= 0; index--) {
						try {
							yun_data mdata = new yun_data();
							mdata.name = arg0.get(index).getName();
							mdata.img = arg0.get(index).getImg();
							mdata.id = arg0.get(index).getObjectId();
							Message msg = new Message();
							msg.obj = mdata;
							msg.arg1 = 3;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.arg1 = 0;
							mHandler.sendMessage(msg);
							break;
						}
					}
				} else {
					Message msg = new Message();
					msg.arg1 = 0;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				Message msg = new Message();
				msg.arg1 = 1;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 查询总条数
	 **/
	private void getBar() {
		BmobQuery<dy> query = new BmobQuery<dy>();
		query.addWhereContains("type", "2");
		query.count(getActivity(), dy.class, new CountListener() {

			@Override
			public void onSuccess(int count) {
				// With 10 or fewer records mSkip turns off skip and limit, so a single query
				// returns everything, and mCount 0 lets the next scroll end report the end.
				if (count > 10) {
					mCount = count - 10;
				} else {
					mCount = 0;
					mSkip = true;
				}
				Log.e("总条数", new StringBuilder(String.valueOf(mCount))
						.toString());
				mQuery(mCount);
			}

			@Override
			public void onFailure(int code, String msg) {
				Log.e("总条数", "获取总条数失败");
				Message m = new Message();
				m.arg1 = 7;
				mHandler.sendMessage(m);
			}

		});
	}

	/**
	 * 上拉加载获取数据
	 **/
	void mQuery(int SkipNum) {
		// A negative skip means the page would start before the first record. With 25 records the
		// pages are skip 15 and then skip 5. The next scroll gives -5, so limit becomes 5 and
		// records 0 to 4 are fetched from skip 0. The scroll after that gives -15, limit falls to
		// -10, and loading stops with the all-loaded message.
		if (SkipNum < 0) {
			if (SkipNum < limit) {
				limit = limit + SkipNum;
				Log.e("网盘", "limit=" + limit);
				if (limit <= 0) {
					T.t(getActivity(), "所有数据加载完毕");
					return;
				}
				SkipNum = 0;
			}

			end++;
			Log.e("网盘", "end=" + end);
			// Stops a second negative-offset query even if limit is still positive.
			if (end > 1) {
				T.t(getActivity(), "所有数据加载完毕");
				return;
			}
			SkipNum = 0;
		}
		BmobQuery<dy> query = new BmobQuery<dy>();
		query.addWhereContains("type", "2");
		query.order("updatedAt");
		Log.e("=====1SkipNum=========", SkipNum + "");
		if (!mSkip) {
			query.setSkip(SkipNum);// 根据偏移量来控制结果
			query.setLimit(limit); // 限制
		}
		// Cleared in both callbacks, so only one page query is out at a time.
		loading = true;
		query.findObjects(getActivity(), new FindListener<dy>() {
			@Override
			public void onSuccess(List<dy> arg0) {
				loading = false;
				if (arg0.size() != 0) {
					// Records are posted from last to first, so each page shows in the grid in the
					// reverse of the query's updatedAt order.
					for (int index = arg0.size() - 1; index >= 0; index--) {
						try {
							yun_data mdata = new yun_data();
							mdata.name = arg0.get(index).getName();
							mdata.img = arg0.get(index).getImg();
							mdata.id = arg0.get(index).getObjectId();
							Message msg = new Message();
							msg.obj = mdata;
							msg.arg1 = 3;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.arg1 = 0;
							mHandler.sendMessage(msg);
							break;
						}
					}
				} else {
					Message msg = new Message();
					msg.arg1 = 0;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				loading = false;
				// Steps back so the next scroll end asks for this page again.
				if (mCount < 0) {
					// For example, a failed query at mCount -5 with limit 5 gives limit 10, end
					// back to 0 and mCount 5, so the next scroll repeats -5.
					limit = limit - mCount;
					end--;
				}
				mCount = mCount + 10;
				Message msg = new Message();
				msg.arg1 = 7;
				mHandler.sendMessage(msg);
			}
		});
	}

}
