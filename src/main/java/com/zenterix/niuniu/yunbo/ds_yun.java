/*
 * Shows the Bmob records of type dy whose type field contains "2" in a two-column grid, paging
 * backwards from the end of the result set ten at a time as the user reaches the bottom. getBar
 * counts the matches and starts the first page through mQuery(int), and the scroll listener asks
 * for each later page. Callbacks never touch the grid: each row is posted to mHandler, which
 * appends it to datas, the Vector the adapter reads. mCount, limit, end and loading carry the
 * paging state between calls.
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

public class ds_yun extends Fragment{
	
	/**
	 * Shared with YunAdapter; in this class only mHandler adds to it, then calls
	 * notifyDataSetChanged.
	 */
	private Vector<yun_data> datas = new Vector<yun_data>();
	
	private GridView mGridView;
	private ImageLoader Mloader;
	private YunAdapter mAdapter;
	private Dialog waiting;	
	/**
	 * Index just past the last visible cell; it equals the adapter count when the bottom row is on
	 * screen.
	 */
	private int list_biaoji = 0;
	private View view;
	private RelativeLayout deiDaiLayout,shuaXingLayout;
	/**
	 * Skip offset of the last page asked for; it starts at count - 10 and drops by 10 per scroll
	 * end, so it goes below zero near the first rows.
	 */
	private int mCount;
	private boolean mSkip;
	// Set while a page query is out, so a second scroll end does not step past it.
	private boolean loading;
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){				
		public void handleMessage(Message msg)	{
			// A query can answer after the user has left the screen.
			if (getActivity() == null) {
				return;
			}
			if (waiting!=null) {
				waiting.dismiss();
			}
		   deiDaiLayout.setVisibility(View.GONE);
			switch (msg.arg1) {
			case 0:
				shuaXingLayout.setVisibility(View.GONE);
				break;				
			case 1:
				break;			
			case 7:
				T.t(getActivity(), "加载失败");
				break;
				
			case 3:
				shuaXingLayout.setVisibility(View.GONE);
				datas.add((yun_data) msg.obj);
				mAdapter.notifyDataSetChanged();
				break;
			case 4:
				T.t(getActivity(), "解析失败");
				break;
			case 5:
				T.t(getActivity(), "该文件无法播放");
				break;
		  }
		}
			  
	}; 
	
	   private int limit=10;
	   /**
	    * Counts passes through the negative-skip branch of mQuery; a second pass whose limit is
	    * still positive is reported as the end of the data.
	    */
	   private int end=0;
	   
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The view is cached, so grid setup and the count query run once per fragment instance.
		if(view==null){
			
			view=inflater.inflate(R.layout.gridview,container,false);
			
			mGridView = (GridView) view.findViewById(R.id.yk_gridview);
										
			Mloader = RequestManager.getImageLoader();
			mGridView.setNumColumns(2);						
			mAdapter = new YunAdapter(getActivity(), datas, Mloader);
			mGridView.setAdapter(mAdapter);
			deiDaiLayout=(RelativeLayout)view.findViewById(R.id.ss_dd);
			shuaXingLayout=(RelativeLayout)view.findViewById(R.id.ss_cx);	
			waiting = T.waitingDialog(getActivity(),true);	
			listSlide();
			
			listOnclick();
			getBar();
		}
		// Android refuses to add a view that already has a parent, so the cached view is detached
		// from its old container first.
		ViewGroup parent=(ViewGroup) view.getParent();
		if(parent!=null){
			
			parent.removeView(view);
		}
		return view;
	}

	  private void listSlide() {
			mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {					
					// loading keeps a second idle event from moving mCount while a page is still
					// pending.
					if ((list_biaoji == mAdapter.getCount())
							&& scrollState == SCROLL_STATE_IDLE && !loading) {

						mCount=mCount-10;
						mQuery(mCount);
						
					}
				}

				@Override
				public void onScroll(AbsListView view,
						int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					list_biaoji = firstVisibleItem + visibleItemCount;	
				}
				
				
			});
		}
	
	private void listOnclick() {
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				if (datas.get(arg2) == null) {
					T.t(getActivity(), "地址失效,换其它的试试");
				} else {	
					// The id travels in a static field of Yun_JianJie, not in the intent, so it
					// must be set before startActivity.
					Yun_JianJie.id=datas.get(arg2).id;
					Intent intent=new Intent();
					intent.setClass(getActivity(), Yun_JianJie.class);
					startActivity(intent);					
				}
			}
		});

	}
	
	public void onClick(View view){
		shuaXingLayout.setVisibility(View.GONE);
		deiDaiLayout.setVisibility(View.INVISIBLE);
	}
	 /**
	  * Loads up to ten matches by createdAt without touching the paging state; an error posts code
	  * 1, which only clears the waiting UI.
	  */
	 void mQuery() {			
			BmobQuery<dy> query = new BmobQuery<dy>();	 
			query.addWhereContains("type", "2");
			query.order("createdAt");
			query.setLimit(10);
			query.findObjects(this.getActivity(), new FindListener<dy>() {
				@Override
				public void onSuccess(List<dy> results) {
					if(results.size()!=0)
					{
						try {
							
							// Walking from the last row appends each page in reverse of the query
							// order.
							for (int i = results.size()-1; i >= 0; i--) {
								
								yun_data mdata = new yun_data();
								mdata.name = results.get(i).getName();
								mdata.img = results.get(i).getImg();
								mdata.id = results.get(i)
										.getObjectId();
	                            Message msg=new Message();
	                            msg.obj=mdata;
	                            msg.arg1=3;
	                            mHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg=new Message();
							msg.arg1=0;
							mHandler.sendMessage(msg);
						}
						
					}else {
						Message msg=new Message();
						msg.arg1=0;
						mHandler.sendMessage(msg);
					}
				}
				@Override
				public void onError(int code, String msg) {
					Message msg1=new Message();
					msg1.arg1=1;
					mHandler.sendMessage(msg1);
				}
			});

		}

	 
	 
	 /**
	  * For 25 matches mCount becomes 15, so the first page is rows 15 to 24; a failed count posts
	  * code 7 and asks for no page.
	  */
	 private void getBar() {
			BmobQuery<dy> query = new BmobQuery<dy>();
			query.addWhereContains("type", "2");
			query.count(this.getActivity(), dy.class, new CountListener() {

				@Override
				public void onSuccess(int count) {
					if (count > 10) {
						mCount = count - 10;
					} else {
						// One query (mSkip) brings them all; 0 lets the next scroll end report the end.
						mCount = 0;
						mSkip = true;
					}
					Log.e("总条数", mCount + "");
					mQuery(mCount);
				}

				@Override
				public void onFailure(int code, String msg) {
					Log.e("总条数", "获取总条数失败");
					Message msg1 = new Message();
					msg1.arg1 = 7;
					mHandler.sendMessage(msg1);

				}
			});
		}

		// Pages backwards from the end; a negative skip shrinks the last page
		void mQuery(int SkipNum) {

			// With 25 matches, pages use skip 15 then 5; the next scroll end gives -5, so limit
			// becomes 5 and rows 0 to 4 load at skip 0; then -15 drops limit to -10 and only the
			// end toast shows.
			if (SkipNum < 0) {
				if (SkipNum < limit) {

					limit = limit + SkipNum;
					Log.e("网盘", "limit=" + limit);
					// Later skips are only more negative, so once limit is at or below zero every
					// further scroll end stops here.
					if(limit<=0)
					{
						T.t(getActivity(), "所有数据加载完毕");
						return;
					}
					
				}
				SkipNum = 0;
				end++;
				Log.e("网盘", "end=" + end);
				if (end > 1) {
					T.t(getActivity(), "所有数据加载完毕");
					return;
				}

			}
			BmobQuery<dy> query = new BmobQuery<dy>();
			 query.addWhereContains("type", "2");
			query.order("updatedAt");
			Log.e("=====1SkipNum=========", SkipNum + "");

			// With ten or fewer matches the query carries no skip or limit, so one response brings
			// them all.
			if (!mSkip) {
				query.setSkip(SkipNum);
				query.setLimit(limit);
			}
			loading = true;
			query.findObjects(this.getActivity(), new FindListener<dy>() {
				@Override
				public void onSuccess(List<dy> results) {
					loading = false;

					if (results.size() != 0) {

						try {
							for (int i = results.size() - 1; i >= 0; i--) {
								yun_data mdata = new yun_data();
								mdata.name = results.get(i).getName();
								mdata.img = results.get(i).getImg();
								mdata.id = results.get(i)
										.getObjectId();

								Message msg = new Message();
								msg.obj = mdata;
								msg.arg1 = 3;
								mHandler.sendMessage(msg);

							}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.arg1 = 0;
							mHandler.sendMessage(msg);
						}

					} else {
						Message msg = new Message();
						msg.arg1 = 0;
						mHandler.sendMessage(msg);
					}
				}
				@Override
				public void onError(int code, String msg) {
					loading = false;
					// Steps back so the next scroll end asks for this page again.
					if (mCount < 0) {
						limit = limit - mCount;
						end--;
					}
					mCount = mCount + 10;
					Message msg1 = new Message();
					msg1.arg1 = 7;
					mHandler.sendMessage(msg1);
				}
			});
		}
}
