/*
 * Searches the Bmob table of mydata records for names containing the Base64 form of the search
 * text in F.souSuo_name, and shows the matches newest first, fetching older blocks of ten as the
 * user scrolls to the footer. getBar counts the matches and sets the skip offset to the last
 * block. mQuery then fetches one block ordered by updatedAt, decodes each record and posts it to
 * mHandler, which appends rows to arrayDatas on the main thread. The scroll listener, mQuery and
 * the query callbacks share mCount, limit, end, loading and stopRefresh, which together decide
 * whether another block may be fetched. Taps on a row or its buttons pass the joined hash string
 * to wjlb2 or save it as a favourite.
 */
package com.zenterix.niuniu.sousuo;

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
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.bmob.Base64;
import com.zenterix.niuniu.bmob.mydata;
import com.zenterix.niuniu.mFinal.F;
import com.zenterix.niuniu.tTdb.MagnetDate;

import java.util.List;
import java.util.Vector;

/**
 * 搜索结果列表，上拉时按10条分页加载
 */
public class sousou3 extends Fragment {
	private MyAdapter myAdapter;
	private View listDeLayout;
	private RelativeLayout deiDaiLayout, shuaXingLayout;	
	 private View noDataLayout;
	private ListView listView;
	/**
	 * Set once a query returns no rows; from then on, scrolling never fetches again.
	 */
	private boolean stopRefresh;
	private Vector<Data> arrayDatas = new Vector<Data>();
	/**
	 * Position of the last visible row, kept up to date by onScroll and compared with the adapter
	 * count to tell when the footer is on screen.
	 */
	private int list_biaoji = 0;
	/**
	 * Base64 form of the search text, or the plain text if encoding threw; both queries match the
	 * name column against it.
	 */
	private String postData;
	private View view;// 显示页面
	private Dialog waiting;
	private boolean mSkip;// 为true时不分页
	private int mCount; // 查询跳过的条数
	/**
	 * Counts queries whose skip went negative; a second such query is refused, because the first
	 * already read from record 0.
	 */
	private int end;
	private boolean loading;// 正在取一页，取完前不再上拉
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		// Runs on the main thread for each message from the query callbacks: it first closes the
		// waiting dialog and hides the footer and the wait layout, and then acts on arg1.
		public void handleMessage(Message msg) {
			if (waiting != null) {
				waiting.dismiss();
			}
			listDeLayout.setVisibility(View.GONE);
			deiDaiLayout.setVisibility(View.GONE);
			if (getActivity() == null) return;// 页面已离开
			switch (msg.arg1) {			
			case 1:
				noDataLayout.setVisibility(View.GONE);
				break;

			case 0:
				shuaXingLayout.setVisibility(View.GONE);
				break;
			case 3:// 更新listView
				shuaXingLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				// Each decoded record arrives in its own message, so the list grows one row at a
				// time; arrayDatas is appended only here, on the main thread.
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
				stopRefresh = true;
				break;
			case 8:
				Intent intent = new Intent();
				intent.setClass(getActivity(), wjlb2.class);
				intent.putExtra("数据", String.valueOf(msg.obj));
				startActivity(intent);
				break;
			}
		};
	};
	/**
	 * Page size; mQuery shrinks it for the oldest, partial block, and onError sets it back to 10.
	 */
	private int limit = 10;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and the first search started only once; later calls reuse it with
		// its rows, after removing it from its old parent below, since a view can have only one
		// parent.
		if (view == null) {
			view = inflater.inflate(R.layout.sousuo1, container, false);
			listView = (ListView) view.findViewById(R.id.ss_listView);// 列表
			waiting = T.waitingDialog(getActivity(), true);
			deiDaiLayout = (RelativeLayout) view.findViewById(R.id.ss_dd);
			shuaXingLayout = (RelativeLayout) view.findViewById(R.id.ss_cx);
			noDataLayout = view.findViewById(R.id.ss_no);
			listDeLayout = getActivity().getLayoutInflater().inflate(
					R.layout.list_debu, null);// 底部加载
			listDeLayout.setVisibility(View.INVISIBLE);
			listView.addFooterView(listDeLayout);
			myAdapter = new MyAdapter(getActivity(), arrayDatas, mListener,
					true);
			listView.setAdapter(myAdapter);
			listSlide();// 上拉加载
			postData = F.souSuo_name;
			if (postData != null && !postData.equals("")) {
				try {
					// Stored names are Base64, so the search text is encoded the same way before
					// the contains match.
					postData = new String(Base64.encode(postData.getBytes()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Counting comes first: getBar sets mCount and then calls mQuery, so nothing is
				// fetched when the search text is null or empty.
				getBar(postData);
			}

		}
		listOnclick();// 列表点击
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 *  上拉加载
	 */
	private void listSlide() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last visible position equal to the adapter
				// count, which is the position of the footer row added after all items.
				if ((list_biaoji == myAdapter.getCount())
						&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {// 滑动停止
					// At least seven rows must be on screen, no empty block may have been seen,
					// and no fetch may be in progress.
					if ((!stopRefresh) && (list_biaoji > 6) && !loading) {// 数据未加载完毕时
						
						// Steps the skip offset one block toward older records. With 25 matches,
						// getBar sets 15 (rows 15–24), this step gives 5 (rows 5–14), then -5,
						// which mQuery turns into skip 0 with limit 5 (rows 0–4); the next step
						// gives -15 and stops below.
						mCount=mCount-10;
						if(mCount<=-10){// 最前面不足10条时mQuery缩小limit
							T.t(getActivity(), "所有数据加载完毕");
						}else{
							listDeLayout.setVisibility(View.VISIBLE);
							mQuery(postData, mCount);// 上拉刷新界面
						}
						
						
						
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				list_biaoji = firstVisibleItem + visibleItemCount - 1;
				
			}
		});
	}

	/**
	 * 列表点击事件
	 */
	private void listOnclick() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position >= arrayDatas.size()) return;// 底部加载行
				if (arrayDatas.get(position) == null) {
					T.t(getActivity(), "地址失效,换其它的试试");
				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(), wjlb2.class);
					// type holds the four decoded hash parts that mQuery joined.
					intent.putExtra("数据", arrayDatas.get(position).type);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 重试
	 * 
	 * @param view
	 */
	public void onClick(View view) {
		shuaXingLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		deiDaiLayout.setVisibility(View.INVISIBLE);
		

	}

	/**
	 * 数据刷新(每次刷新10条，直到数据刷新完毕)
	 * 
	 * @param name
	 *            搜索文字
	 * @param SkipNum
	 *            跳过的条数
	 */
	void mQuery(final String name, int SkipNum) {
		// A negative skip means fewer than ten older records remain: limit shrinks by that amount
		// (-5 gives 5) and the query starts at record 0.
		if(SkipNum<0){
			if(SkipNum<limit){
				limit=limit+SkipNum;
				Log.e("网盘", "limit="+limit);
				if(limit<=0){
					T.t(getActivity(), "所有数据加载完毕");
					return;
				}
			}
			SkipNum=0;
			end++;
			Log.e("网盘", "end="+end);
			// end is reset only by onError, so only one shortened query runs unless an error
			// intervenes.
			if(end>1){
				T.t(getActivity(), "所有数据加载完毕");
				return;
			}
		}

		BmobQuery<mydata> query = new BmobQuery<mydata>();
		query.addWhereContains("name", name);// 模糊查询
		query.order("updatedAt");// 按照更新时间排序
		Log.e("=====SkipNum=========", SkipNum + ""); 
		// When getBar found ten or fewer matches, mSkip is true and the query sets neither skip
		// nor limit.
		if(!mSkip){// 分页查询
			query.setSkip(SkipNum);// 跳过数据
			query.setLimit(limit);// 一次获取少量数据
		}
		
		// Keeps the scroll listener from starting another fetch until one of the callbacks clears
		// the flag.
		loading = true;
		query.findObjects(getActivity(), new FindListener<mydata>() {
			@Override
			public void onSuccess(List<mydata> results) {
				loading = false;
				if (results.size() != 0) {
					// Results come oldest first because of the updatedAt order, so walking
					// backwards puts the newest of the block first; blocks are also fetched newest
					// first, so the whole list stays newest first.
					for (int i = results.size() - 1; i >= 0; i--) {// 倒序添加，新的在前
						Data mdata = new Data();
						try {
							mdata.name = new String(Base64.decode(results.get(
									i).getName()));
							String hash = new String(Base64.decode(results
									.get(i).getHash()));// hash解密
							String hash2 = new String(Base64.decode(results
									.get(i).getHash2()));// hash解密
							String hash3 = new String(Base64.decode(results
									.get(i).getHash3()));// hash解密
							String hash4 = new String(Base64.decode(results
									.get(i).getHash4()));// hash解密
							// The four Base64 hash fields are decoded separately and joined in
							// order into one string.
							mdata.type = hash + hash2 + hash3 + hash4;
							Message msg = new Message();
							msg.obj = mdata;
							msg.arg1 = 3;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.arg1 = 4;// 这条解析失败，其余照常
							mHandler.sendMessage(msg);
						}
					}
				}else{
					Message msg = new Message();
					// An empty block makes the handler set stopRefresh, which ends all further
					// paging.
					msg.arg1 = 7;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onError(int code, String message) {
				loading = false;
				mCount = mCount + 10;// 这页下次上拉重取
				// limit and end go back to their starting values, so the retried block is fetched
				// as if it were new.
				limit = 10;
				end = 0;
				Message msg = new Message();
				msg.arg1 = 4;
				mHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * 获取总数据长度
	 * @param name
	 */
	private void getBar(final String name) {
		BmobQuery<mydata> query = new BmobQuery<mydata>();
		query.addWhereContains("name", name);// 模糊查询
		query.count(getActivity(), mydata.class, new CountListener() {

		    @Override
		    public void onSuccess(int count) {
		    	// With 25 matches mCount becomes 15, so the first query reads the newest ten, rows
		    	// 15–24.
		    	if(count>10){ 
		    		mCount=count-10;
		    	}else{
		    		mCount=0;// 一次取完，下次到底即提示加载完毕
		    		mSkip=true;//小于等于10，不跳过数据
		    	}
		        Log.e("总条数=====", mCount + "");

		        mQuery(name,mCount);
		    }

		    @Override
		    public void onFailure(int code, String msg) {
		        Log.e("总条数", "获取总条数失败");
		        Message message = new Message();
		        message.arg1 = 4;
		        mHandler.sendMessage(message);
		    }
		});
	}
	/**
	 * 列表下载\收藏\播放
	 */
	private MyClickListener mListener = new MyClickListener() {

		@Override
		public void myOnClick(int position, View v) {

			// The clicked view's tag is used as the row index into arrayDatas.
			int id = (Integer) v.getTag();
			final String data = arrayDatas.get(id).type;
			final String name = arrayDatas.get(id).name;
			switch (v.getId()) {
			case R.id.list_item_xz:

				T.t(getActivity(), "该引擎资源不支持下载");
				break;
			case R.id.list_item_sc:// 收藏

				MagnetDate db = new MagnetDate(getActivity());
				// db.add returns -1 on failure; the fixed value "2" is passed between the name and
				// the hash string.
				if (db.add(name, "2", data) == -1)// 收藏
				{
					T.t(getActivity(), "收藏失败");
				} else {
					T.t(getActivity(), "收藏成功");
				}
				break;
			case R.id.list_item_bf: {// 播放
				if (data == null) {
					T.t(getActivity(), "地址失效,换其它的试试");
				} else {
					Intent intent_s = new Intent();
					intent_s.setClass(getActivity(), wjlb2.class);
					intent_s.putExtra("数据", data);
					startActivity(intent_s);
				}
			}
				break;
			}

		}
	};

}
