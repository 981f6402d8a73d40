/*
 * Shows a film's detail screen from a record fetched by id through Bmob. onCreate shows a waiting
 * dialog and calls mQuery. On success, the callback fills the title, poster and actor text and
 * publishes name, Briefing, url_type and the episode URL list through static fields. Only then
 * does adddata build the two fragment pages, and Yun_JieShao reads Briefing when its view is
 * created. The dialog is dismissed on success, on failure and when the callback throws.
 */
package com.zenterix.niuniu.yunbo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.GetListener;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.zenterix.niuniu.R;
import com.snail.data.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Yun_JianJie extends FragmentActivity {
	private Button bt1, bt2;
	private ViewPager Mviewpager;
	// Adapter
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mList;
	/**
	 * Must hold the record's object id before onCreate runs, since mQuery reads it.
	 */
	public static String id = "";
	private TextView tv;
	protected String yun_name;
	private ImageLoader imageLoader;
	private NetworkImageView imageView;
	/**
	 * Static, so it is shared by every instance; it is cleared in place before each refill.
	 */
	public static ArrayList<String> array = new ArrayList<String>();
	public static String Briefing = "";
	private Dialog waiting;
	/**
	 * Selects the source of array: 4 means the data array in getUrl3's JSON, 3 means getUrl2, and
	 * any other value means getUrl.
	 */
	public static int url_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yk_jianjie);
		try {
			waiting = com.zenterix.niuniu.T.waitingDialog(this, true);
			// waitingDialog may return null, hence the null checks around every show and dismiss.
			if (waiting!=null) {
				waiting.show();
			}
			bt1 = (Button) findViewById(R.id.yk_jianjie_juji);
			bt2 = (Button) findViewById(R.id.yk_jianjie_jieshao);
			tv = (TextView) findViewById(R.id.yk_jianjie_title);
			imageView = (NetworkImageView) findViewById(R.id.id_yk_jianjie_im);
			imageLoader = RequestManager.getImageLoader();
			mQuery();
		} catch (Exception e) {
		}

	}

	@SuppressWarnings("unchecked")
	private void mQuery() {
		BmobQuery<dy> query = new BmobQuery<dy>();
		query.getObject(this, id, new GetListener<dy>() {
			@Override
			public void onFailure(int errorCode, String message) {
				if (waiting!=null) {
					waiting.dismiss();
				}
				com.zenterix.niuniu.T.t(Yun_JianJie.this, "加载数据失败 返回重试");
			}

			@Override
			public void onSuccess(dy result) {
				try {
					yun_name = result.getName();
									
					Yun_JuJi.name = yun_name;
					String yun_img = result.getImg();
					imageView.setImageUrl(yun_img, imageLoader);
					// Commas in the actor string become blank-line breaks, so A,B shows A and B as
					// separate paragraphs.
					tv.setText("片名:" + yun_name + "\n\n"
							+ result.getActor().replaceAll(",", "\n\n"));
					Briefing = result.getBriefing();
					clearList(array);
					url_type = result.getUrl_type();
					
					
					if (url_type==4) {
						String data = result.getUrl3();
						// getUrl3 holds a JSON object whose data array entries are stored as
						// strings; for example, {'data':['u1','u2']} adds u1 and u2.
						JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							array.add(jsonArray.get(i).toString());
						}
					}else {
						if (url_type == 3) {
							for (int i = 0; i < result.getUrl2().size(); i++) {
								array.add(result.getUrl2().get(i));
							}
							
						}else {
							for (int i = 0; i < result.getUrl().size(); i++) {
								array.add(result.getUrl().get(i));
							}
						}
					}
					// The pages are built only now, after array and Briefing are set.
					adddata();
					if (waiting!=null) {
						waiting.dismiss();
					}
				} catch (Exception e) {
					if (waiting!=null) {
						waiting.dismiss();
					}
					com.zenterix.niuniu.T.t(Yun_JianJie.this, "加载数据失败 返回重试");
				}
			}
		});
	}

	/**
	 * Each call creates new fragment instances and a new adapter on the same ViewPager.
	 */
	protected void adddata() {

		Mviewpager = (ViewPager) findViewById(R.id.id_viewpager);
		Mviewpager.setOffscreenPageLimit(1);

		mList = new ArrayList<Fragment>();
		Fragment tab1 = new Yun_JuJi();
		Fragment tab2 = new Yun_JieShao();
		mList.add(tab1);
		mList.add(tab2);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mList.size();
			}

			@Override
			public Fragment getItem(int index) {
				return mList.get(index);
			}
		};

		Mviewpager.setAdapter(mAdapter);
		Mviewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// The selected page's button turns green and the other turns black; onClick
				// repeats this for taps.
				switch (position) {
				case 0:
					bt2.setTextColor(Color.parseColor("#000000"));
					bt1.setTextColor(Color.parseColor("#ff459e4a"));
					break;
				case 1:
					bt1.setTextColor(Color.parseColor("#000000"));
					bt2.setTextColor(Color.parseColor("#ff459e4a"));
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPx) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	public void onClick(View view) {
		// Mviewpager is null until adddata runs, so a tab tap before loading finishes reaches the
		// catch and shows the error toast.
		try {
			switch (view.getId()) {
			case R.id.YK_jianjie_back:
				Yun_JianJie.this.finish();
				break;
			case R.id.yk_jianjie_juji:
				Mviewpager.setCurrentItem(0);
				bt2.setTextColor(Color.parseColor("#000000"));
				bt1.setTextColor(Color.parseColor("#ff459e4a"));
				break;
			case R.id.yk_jianjie_jieshao:
				Mviewpager.setCurrentItem(1);
				bt1.setTextColor(Color.parseColor("#000000"));
				bt2.setTextColor(Color.parseColor("#ff459e4a"));
				break;

			}
		} catch (Exception e) {
			com.zenterix.niuniu.T.t(Yun_JianJie.this, "出错了 返回重试");
		}
	}

	/**
	 * Empties the list in place, so code holding a reference to the static array sees the refill.
	 */
	private void clearList(List list) {
		int size = list.size();
		if (size > 0) {
			list.removeAll(list);
		}
	}
}
