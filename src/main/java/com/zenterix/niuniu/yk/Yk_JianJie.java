/*
 * Detail screen for one show. The title text comes from the "zhujiao" extra, and the poster is
 * loaded from "imgUrl" through the shared Volley image loader. A two-page ViewPager holds JuJi at
 * page 0 and JieShao at page 1. Two header buttons switch pages and, like a swipe, give the
 * current one the highlight color and the other black.
 */
package com.zenterix.niuniu.yk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.zenterix.niuniu.R;
import com.snail.data.RequestManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Yk_JianJie extends FragmentActivity
{

	private ViewPager Mviewpager;
	private Button bt1,bt2;
	private List<Fragment> mList;
	private FragmentPagerAdapter mAdapter;
	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.yk_jianjie);
		Intent it = getIntent();
		Bundle bd = it.getExtras();
		bt1 = (Button) findViewById(R.id.yk_jianjie_juji);
		bt2 = (Button) findViewById(R.id.yk_jianjie_jieshao);
		TextView tv = (TextView) findViewById(R.id.yk_jianjie_title);
		String title = bd.getString("zhujiao");
		tv.setText(title);
		NetworkImageView iv = (NetworkImageView) findViewById(R.id.id_yk_jianjie_im);
		String imgUrl = bd.getString("imgUrl");
		ImageLoader loader = RequestManager.getImageLoader();
		iv.setImageUrl(imgUrl, loader);
        Mviewpager = (ViewPager) findViewById(R.id.id_viewpager);
        // With two pages and a limit of 1, the pager keeps both fragments alive. The episode list
        // and the intro both start loading as soon as the screen opens, and neither is rebuilt
        // when switching.
        Mviewpager.setOffscreenPageLimit(1);

		mList = new ArrayList<Fragment>();
		JuJi tab1 = new JuJi();
		JieShao tab2 = new JieShao();
		mList.add(tab1);
		mList.add(tab2);

		// getItem hands out the instances built above. The adapter only calls it for a position
		// whose fragment is not already in the fragment manager.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public int getCount()
			{
				return mList.size();
			}

			@Override
			public Fragment getItem(int arg0)
			{
				return mList.get(arg0);
			}
		};
		Mviewpager.setAdapter(mAdapter);

		Mviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(int arg0)
			{
				// The same color pair is set here and in onClick, so swipes and button taps leave
				// the buttons in the same state.
				switch (arg0)
				{
				case 0:
					bt2.setTextColor(Color.parseColor("#000000"));
					bt1.setTextColor(Color.parseColor("#ff459e4a"));
					break;
				case 1:
					bt1.setTextColor(Color.parseColor("#000000"));
					bt2.setTextColor(Color.parseColor("#ff459e4a"));
					break;
				default:
					break;
				}
			}
		});
	}
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.YK_jianjie_back:
			Yk_JianJie.this.finish();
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
	}
}
