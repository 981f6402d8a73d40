/*
 * Search screen. onClick takes the keyword, clears the grid, shows the loading view and starts a
 * getSs worker thread. The worker fetches the URL-encoded search page and hands it to
 * dy_bubuqing.parse, which posts each result to mHandler with arg1 2. The worker posts 1 when the
 * request fails and 0 when nothing matched. The handler runs on the main thread, appends results
 * and switches between four views: grid, loading, no result and retry.
 */
package com.zenterix.niuniu.bubuqing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.snail.data.RequestManager;
import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.YkAdapter;
import com.zenterix.niuniu.Ykdata;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;

/**
 * Search of m.bubulai.com: results are parsed like the category pages and shown in a grid; a tap
 * opens the detail.
 */
public class bubuqing_sousuo extends Activity {

	/**
	 * Backs the adapter and is changed only on the main thread: filled one item per mHandler
	 * message and emptied by clearList.
	 */
	private Vector<Ykdata> datas = new Vector<Ykdata>();
	private YkAdapter mAdapter;
	private GridView mGridView;
	View gridView, jaozhaiView, shibaiView, chongshivView;
	EditText et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yk_sousuo);
		et = (EditText) findViewById(R.id.yk_sousuo_et);
		gridView = (View) findViewById(R.id.ss_grid);
		jaozhaiView = (View) findViewById(R.id.ss_dd);
		shibaiView = (View) findViewById(R.id.ss_no);
		chongshivView = (View) findViewById(R.id.ss_cx);
		mGridView = (GridView) findViewById(R.id.yk_juji_gridview);
		mGridView.setNumColumns(3);
		mAdapter = new YkAdapter(this, datas, RequestManager.getImageLoader());
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				// The detail screen receives the tapped item's page URL and image as extras.
				intent.putExtra("url", datas.get(position).url);
				intent.putExtra("img", datas.get(position).im);
				intent.setClass(bubuqing_sousuo.this, BuBuQing_JianJie_FragmentActivity.class);
				startActivity(intent);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		// arg1: 0 没有结果, 1 请求失败(重试), 2 新条目
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			// No result: only the no-result view shows, and the grid stays as onClick left it,
			// hidden.
			case 0:
				shibaiView.setVisibility(View.VISIBLE);
				jaozhaiView.setVisibility(View.GONE);
				chongshivView.setVisibility(View.GONE);
				break;
			case 1:
				shibaiView.setVisibility(View.GONE);
				jaozhaiView.setVisibility(View.GONE);
				chongshivView.setVisibility(View.VISIBLE);
				break;
			// Each result shows the grid and hides all three state views, so the first item
			// replaces the loading view.
			case 2:
				datas.add((Ykdata) msg.obj);
				mAdapter.notifyDataSetChanged();
				gridView.setVisibility(View.VISIBLE);
				shibaiView.setVisibility(View.GONE);
				jaozhaiView.setVisibility(View.GONE);
				chongshivView.setVisibility(View.GONE);
				break;
			}
		}
	};

	public void onClick(View v) {
		String keyword = et.getText().toString().trim();
		// An empty or blank keyword only shows a hint and starts no request.
		if (keyword.equals("")) {
			T.t(this, "输入你要搜索的电影或主演");
		} else {
			// Old results are cleared and the loading view shown before the worker starts.
			clearList(datas);
			gridView.setVisibility(View.GONE);
			jaozhaiView.setVisibility(View.VISIBLE);
			shibaiView.setVisibility(View.GONE);
			chongshivView.setVisibility(View.GONE);
			new Thread(new getSs(keyword)).start();
		}
	}

	private void clearList(List<?> list) {
		if (list.size() > 0) {
			// removeAll with the list itself empties it; when the list is already empty, the
			// notify is skipped.
			list.removeAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	class getSs implements Runnable {
		String keyword;

		public getSs(String keyword) {
			this.keyword = keyword;
		}

		@Override
		public void run() {
			try {
				// The keyword is URL-encoded as UTF-8; for example "a b" becomes "a+b".
				String webData = T.httpget("http://m.bubulai.com/search/"
						+ URLEncoder.encode(keyword, "UTF-8"));
				// A transport error or a non-200 status is reported as retry, kept apart from an
				// empty result.
				if (webData.equals("-1")) {
					Message msg = new Message();
					msg.arg1 = 1;
					mHandler.sendMessage(msg);
					return;
				}
				// Results arrive as separate arg1 2 messages while parse runs; the no-result
				// message is sent only when nothing matched.
				if (!dy_bubuqing.parse(webData, mHandler, 2)) {
					Message msg = new Message();
					msg.arg1 = 0;
					mHandler.sendMessage(msg);
				}
			} catch (UnsupportedEncodingException e) {
				Message msg = new Message();
				msg.arg1 = 0;
				mHandler.sendMessage(msg);
			}
		}
	}
}
