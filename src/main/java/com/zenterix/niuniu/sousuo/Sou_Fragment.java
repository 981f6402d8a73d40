/*
 * Activity that holds three search pages in a ViewPager and uses three buttons as tabs. Tab
 * styling happens in two places, onPageSelected for swipes and onClick for taps, and both must
 * give each page the same colours and drawables. Buttons map to pages out of order: bt1 goes to
 * page 0, bt3 to page 1 and bt2 to page 2. Each resume shows a slideable interstitial ad unless
 * F.vip_cao equals "1", and the ad manager is told of pause, stop and destroy.
 */
package com.zenterix.niuniu.sousuo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenterix.niuniu.R;
import com.zenterix.niuniu.mFinal.F;

import java.util.ArrayList;
import java.util.List;

import net.youmi.android.normal.spot.SpotListener;
import net.youmi.android.normal.spot.SpotManager;

@SuppressLint("NewApi")
public class Sou_Fragment extends FragmentActivity {
	private ViewPager Mviewpager;
	private Button bt1, bt2, bt3;
	/**
	 * Pages in display order; the adapter hands back these same instances rather than building new
	 * ones.
	 */
	private List<Fragment> mList;
	private FragmentPagerAdapter mAdapter;
	/**
	 * One log tag shared by all the ad logging below.
	 */
	private String TAG = "广告";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sousuo_fragmentactivity);
		bt1 = (Button) findViewById(R.id.sou_bt1);
		bt2 = (Button) findViewById(R.id.sou_bt2);
		bt3 = (Button) findViewById(R.id.sou_bt3);
		Mviewpager = (ViewPager) findViewById(R.id.id_viewpager);
		// Keeps one page alive on each side of the current one, so with three pages the middle
		// page keeps all of them alive.
		Mviewpager.setOffscreenPageLimit(1);
		mList = new ArrayList<Fragment>();
		// Page order is sousou3 at 0, sousou1_2 at 1 and sousou1_1 at 2, and the tab switches
		// below depend on this order.
		sousou3 tab1 = new sousou3();
		sousou1_2 tab2 = new sousou1_2();
		sousou1_1 tab3 = new sousou1_1();

		mList.add(tab1);
		mList.add(tab2);
		mList.add(tab3);

		// FragmentPagerAdapter keeps the fragments it creates in the fragment manager and calls
		// getItem only for positions it has not created yet.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mList.get(position);
			}

		};
		Mviewpager.setAdapter(mAdapter);

		// This fires on swipes and also after setCurrentItem moves to a different page, so a tap
		// restyles the tabs here as well as in onClick.
		Mviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The selected tab gets black text and its highlighted drawable, and the other two
				// get white text. Page 1 highlights bt3 and page 2 highlights bt2, matching the
				// mapping in onClick.
				switch (position) {
				case 0:
					bt2.setTextColor(Color.parseColor("#FFFFFF"));
					bt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt2));
					bt3.setTextColor(Color.parseColor("#FFFFFF"));
					bt3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
					bt1.setTextColor(Color.parseColor("#000000"));
					bt1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo_bt1));
					break;
				case 1:
					bt1.setTextColor(Color.parseColor("#FFFFFF"));
					bt1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo_bt2));
					bt2.setTextColor(Color.parseColor("#FFFFFF"));
					bt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt2));
					bt3.setTextColor(Color.parseColor("#000000"));
					bt3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3_2));
					break;
				case 2:
					bt1.setTextColor(Color.parseColor("#FFFFFF"));
					bt1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo_bt2));
					bt3.setTextColor(Color.parseColor("#FFFFFF"));
					bt3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
					bt2.setTextColor(Color.parseColor("#000000"));
					bt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt1));
					break;

				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Switches the page and restyles at once, so the tabs are restyled even when the tapped page
	 * is already showing and no page-change callback fires.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sou_bt1:
			Mviewpager.setCurrentItem(0);
			bt2.setTextColor(Color.parseColor("#FFFFFF"));
			bt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt2));
			bt3.setTextColor(Color.parseColor("#FFFFFF"));
			bt3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
			bt1.setTextColor(Color.parseColor("#000000"));
			bt1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo_bt1));
			break;
		// sou_bt3 selects page 1, not page 2; keep this in step with case 1 of onPageSelected.
		case R.id.sou_bt3:
			Mviewpager.setCurrentItem(1);

			bt1.setTextColor(Color.parseColor("#FFFFFF"));
			bt1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo_bt2));
			bt2.setTextColor(Color.parseColor("#FFFFFF"));
			bt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt2));
			bt3.setTextColor(Color.parseColor("#000000"));
			bt3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3_2));
			break;
		case R.id.sou_bt2:
			Mviewpager.setCurrentItem(2);
			bt1.setTextColor(Color.parseColor("#FFFFFF"));
			bt1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo_bt2));
			bt3.setTextColor(Color.parseColor("#FFFFFF"));
			bt3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
			bt2.setTextColor(Color.parseColor("#000000"));
			bt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt1));
			break;

		}
	}

	/**
	 * 展示插屏广告
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Any value other than "1" shows the ad, and this happens again on every return to this
		// activity.
		if (!F.vip_cao.equals("1")) {

			Log.e(TAG, "进来了");
			setupSlideableSpotAd(this);
		}

	}

	/**
	 * 展示轮播插屏广告
	 */
	private void setupSlideableSpotAd(Context mContext) {
		// Image and animation types are set on the manager on every call, before the ad is shown.
		SpotManager.getInstance(mContext).setImageType(2);
		SpotManager.getInstance(mContext).setAnimationType(3);
		// 展示轮播插屏广告，并设置插屏监听器
		SpotManager.getInstance(mContext).showSlideableSpot(mContext, new SpotListener() {
			@Override
			public void onShowSuccess() {
				Log.d(TAG, "轮播插屏展示成功");
			}

			@Override
			public void onShowFailed(int errorCode) {
				Log.d(TAG, "轮播插屏展示失败");
				// Codes 0 to 4 each show a toast, and codes 2 to 4 also log an error; any other
				// code gets only the failure log above.
				switch (errorCode) {
				case 0:
					Toast.makeText(Sou_Fragment.this, "网络异常", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(Sou_Fragment.this, "暂无广告", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Log.e(TAG, "资源还没准备好");
					Toast.makeText(Sou_Fragment.this, "请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Log.e(TAG, "展示间隔限制");
					Toast.makeText(Sou_Fragment.this, "请勿频繁展示", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Log.e(TAG, "控件处在不可见状态");
					Toast.makeText(Sou_Fragment.this, "请设置插屏为可见状态", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}

			@Override
			public void onSpotClosed() {
				Log.d(TAG, "轮播插屏被关闭");
			}

			@Override
			public void onSpotClicked(boolean isWebPage) {
				Log.d(TAG, "轮播插屏被点击");
				// Logs whether the clicked ad was a web page.
				Log.i(TAG, String.format("是否是网页广告？%s", isWebPage ? "是" : "不是"));
			}
		});
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Each lifecycle step is passed on to the ad manager after the superclass call, so pause,
		// stop and destroy reach it in the same order the activity gets them.
		SpotManager.getInstance(this).onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SpotManager.getInstance(this).onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroy is passed on last, after pause and stop have already been passed on.
		SpotManager.getInstance(this).onDestroy();
	}


}
