/*
 * Hosts two swipeable fragment pages, dy_yun and ds2_yun, behind a pair of tab buttons. The
 * ViewPager and the buttons are kept in step from both sides. Swiping fires onPageSelected, which
 * restyles the buttons. Tapping a button sets the current page and applies the same styling
 * directly. Other clicks close the screen or open the sousuo activity. Any exception during setup
 * is passed as text to T.addfeed.
 */
package com.zenterix.niuniu.yunbo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.Button;

import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Youbo_FragmentActivity extends FragmentActivity {
	private Button bt1, bt2;
	private ViewPager Mviewpager;
	// 适配器Adapter
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yunbo_fragmentactivity);
		try {
			bt1 = (Button) findViewById(R.id.sou_bt1);
			bt2 = (Button) findViewById(R.id.sou_bt2);
			Mviewpager = (ViewPager) findViewById(R.id.id_viewpager);
			// With only two pages, a limit of one keeps both fragments alive while swiping.
			Mviewpager.setOffscreenPageLimit(1);

			mList = new ArrayList<Fragment>();
			Fragment tab1 = new dy_yun();
			Fragment tab2 = new ds2_yun();
			mList.add(tab1);
			mList.add(tab2);
			// Pages come straight from mList, so index 0 is dy_yun and index 1 is ds2_yun.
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

					// The selected page's button gets black text and its ..._bt1 background, and
					// the other gets white text and ..._bt2. The styling in onClick must stay
					// identical.
					switch (position) {
					case 0:
						bt2.setTextColor(Color.parseColor("#FFFFFF"));
						bt2.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.sousuo2_bt2));
						bt1.setTextColor(Color.parseColor("#000000"));
						bt1.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.sousuo_bt1));
						break;
					case 1:
						bt1.setTextColor(Color.parseColor("#FFFFFF"));
						bt1.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.sousuo_bt2));
						bt2.setTextColor(Color.parseColor("#000000"));
						bt2.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.sousuo2_bt1));
						break;
					}
				}

				@Override
				public void onPageScrolled(int position,
						float positionOffset, int positionOffsetPx) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}

			});

		} catch (Exception e) {
			T.addfeed(Youbo_FragmentActivity.this, e.toString());
		}
	}

	/**
	 * Dispatches on view id; ids not listed here are ignored.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iqy_bt:
			finish();
			break;
		case R.id.sou_bt1:
			// The buttons are restyled here as well, because setCurrentItem does not fire
			// onPageSelected when the page is already current.
			Mviewpager.setCurrentItem(0);
			bt2.setTextColor(Color.parseColor("#FFFFFF"));
			bt2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sousuo2_bt2));
			bt1.setTextColor(Color.parseColor("#000000"));
			bt1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sousuo_bt1));
			break;
		case R.id.sou_bt2:
			Mviewpager.setCurrentItem(1);
			bt1.setTextColor(Color.parseColor("#FFFFFF"));
			bt1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sousuo_bt2));
			bt2.setTextColor(Color.parseColor("#000000"));
			bt2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sousuo2_bt1));
			break;
		case R.id.yunbo_ss:
			Intent intent = new Intent();
			intent.setClass(Youbo_FragmentActivity.this, sousuo.class);
			startActivity(intent);
			break;
		}
	}

}
