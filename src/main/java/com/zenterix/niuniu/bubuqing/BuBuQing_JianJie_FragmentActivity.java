/*
 * Shows a detail screen for one item. onCreate shows a waiting dialog, loads the cover image from
 * the "img" extra and starts DetailLoader on a new thread to fetch the page named by the "url"
 * extra. DetailLoader pulls the title, the introduction and two sets of episode links out of the
 * HTML and reports each result to handler through a code in arg1. handler runs on the main thread,
 * closes the dialog and, on code 2, builds a three-page ViewPager whose fragments read the static
 * webLinks, thunderLinks and introduction fields. Tab taps and page swipes keep the green tab text
 * in step with the current page.
 */
package com.zenterix.niuniu.bubuqing;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.Ykdata;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class BuBuQing_JianJie_FragmentActivity extends FragmentActivity {

	private ViewPager viewPager;
	private FragmentPagerAdapter adapter;
	private List<Fragment> fragmentList;
	
	private Button tabYunPan;
	private Button tabJieShao;
	private Button tabXunLei;
	private TextView title;
	private NetworkImageView bigImage;
	
	private ImageLoader imageLoader;
	
	private String imgUrl;
	private String detailUrl;
	private String mTitle;
		
	private Dialog loadingDialog;
	
	// Public and static, so it can be read without a reference to this activity; handler sets it
	// on code 3, and it stays empty when the page gave no introduction.
	public static String introduction = "";// 简介
	
	// 基本数据
	public static ArrayList<Ykdata> webLinks = new ArrayList<Ykdata>();// 普通下载
	// Both lists are filled on the loader thread before code 2 is sent, and each fragment that
	// reads one copies it and then empties it.
	public static ArrayList<Ykdata> thunderLinks = new ArrayList<Ykdata>();// 迅雷下载

	@Override
	protected void onCreate(Bundle savedInstanceState) {// 进入即根据传递来的URL去取数据
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bubuqing_jianjie_fragmentactivity);
		loadingDialog = T.waitingDialog(BuBuQing_JianJie_FragmentActivity.this, true);
		loadingDialog.show();
		
		tabYunPan = (Button) findViewById(R.id.bubuqing_jianjie_yunpang);
		tabJieShao = (Button) findViewById(R.id.bubuqing_jianjie_jieshao);
		tabXunLei = (Button) findViewById(R.id.bubuqing_jianjie_xl);
		title = (TextView) findViewById(R.id.bubuqing_jianjie_title);
		bigImage = (NetworkImageView) findViewById(R.id.id_bubuqing_jianjie_im);
		imageLoader = com.snail.data.RequestManager.getImageLoader();
		
		// The starting intent must carry extras with "img" and "url"; with no extras, getExtras
		// returns null and the next line throws.
		Intent intent = getIntent();// 取出上一个传递过来的数据
		Bundle bundle = intent.getExtras();
		imgUrl = bundle.getString("img");
		bigImage.setImageUrl(imgUrl, imageLoader);
		
		detailUrl = bundle.getString("url");
		
		// The fetch runs off the main thread, and every view update comes back through handler.
		new Thread(new DetailLoader()).start();// 获取详细信息
		
	}

	// 初始化ViewPager
	protected void initViewPager() {
	
		viewPager = (ViewPager) findViewById(R.id.id_viewpager);
		
		// 预加载当前页左右各一个页面
		viewPager.setOffscreenPageLimit(1);
		
		// Page order is 0 cloud list, 1 thunder list, 2 introduction; onPageSelected and onClick
		// use these indexes to pick the tab to highlight.
		fragmentList = new ArrayList<Fragment>();
		Fragment yunPan = new BuBuQing_JuJi();
		Fragment xunLei = new Bubuqing_xl();
		Fragment jieShao = new bubuqing_JieShao();
		
		fragmentList.add(yunPan);
		fragmentList.add(xunLei);
		fragmentList.add(jieShao);
		
		// getItem returns the instances already built, by position, so the adapter never creates
		// fragments itself.
		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				return fragmentList.size();
			}
			
			@Override
			public Fragment getItem(int arg0) {
				return fragmentList.get(arg0);
			}
		};
		
		viewPager.setAdapter(adapter);
		
		/**
		 * 设置一个监听器 当ViewPager中的页面改变时，按钮同步改变
		 */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				// The selected tab turns green and the other two turn black, following the
				// fragmentList order.
				switch (position) {
				case 0:
					tabYunPan.setTextColor(Color.parseColor("#ff459e4a"));
					tabXunLei.setTextColor(Color.parseColor("#000000"));
					tabJieShao.setTextColor(Color.parseColor("#000000"));
					break;
					
				case 1:
					tabYunPan.setTextColor(Color.parseColor("#000000"));
					tabXunLei.setTextColor(Color.parseColor("#ff459e4a"));
					tabJieShao.setTextColor(Color.parseColor("#000000"));
					break;
					
				case 2:
					tabYunPan.setTextColor(Color.parseColor("#000000"));
					tabXunLei.setTextColor(Color.parseColor("#000000"));
					tabJieShao.setTextColor(Color.parseColor("#ff459e4a"));
					break;

				default:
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
	
	// 获取详细信息
	class DetailLoader implements Runnable {
		@Override
		public void run() {
			String content = T.httpget(detailUrl);
			// T.httpget signals a failed fetch with the string "-1". Message code 0 makes
			// the handler show the failure toast.
			if (content.equals("-1")) {// 获取失败
				Message message = new Message();
				message.arg1 = 0;
				handler.sendMessage(message);
			} else {
				// Title: every tag is stripped from the text between the name label and the story
				// item, and only non-empty text is sent as code 1.
				String t = T.取中间文本(content, "<li>片名：", "<li class=\"story\"");
				if (!t.equals("")) {
					t = t.replaceAll("<[\\s\\S]*?>", "");
					Message message = new Message();
					message.arg1 = 1;
					message.obj = t;
					handler.sendMessage(message);
				}
				
				String intro = T.取中间文本(content, "style=\"display:none\">", "</li>");
				// Entities and tags become spaces here rather than being deleted, so adjacent
				// words stay apart; the emptiness check comes after this, so a segment made only
				// of tags is still sent as whitespace.
				intro = intro.replaceAll("&nbsp;", " ").replaceAll("<[\\s\\S]*?>", " ");
				
				if (!intro.equals("")) {//简介
					Message message = new Message();
					message.arg1 = 3;
					message.obj = intro;
					handler.sendMessage(message);
				}
				
				Matcher ms = T.z(content,"thunder://([\\s\\S]*?)\"><span>([\\s\\S]*?)</span>");//迅雷下载
				while (ms.find()) {
					Ykdata episode = new Ykdata();
					episode.url = "thunder://" + ms.group(1);
					episode.name = ms.group(2);
					thunderLinks.add(episode);
				}
				
				// Cloud-page links are matched only inside the section returned for the
				// list_second markers, and each relative href gets the site's mobile host
				// prepended.
				t = T.取中间文本(content, "<div class=\"list_second\">",
						"<div class=\"list_second\">");
				ms = T.z(t, "<a href=\"([\\s\\S]*?)\"><span>([\\s\\S]*?)</span>");//网盘页面链接
				while (ms.find()) {
					Ykdata episode = new Ykdata();
					episode.url = "http://m.bubulai.com" + ms.group(1);
					episode.name = ms.group(2);
					webLinks.add(episode);
				}
				
				// Code 2 goes last, after both lists are filled, so the pages built from it see
				// complete lists; it is sent even when nothing matched, and the fragments then
				// show their own toasts.
				Message message = new Message();
				message.arg1 = 2;
				handler.sendMessage(message);
			}
		}
	}
	
	// 消息处理
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Every message closes the dialog, so the wait ends with whichever of codes 1, 3 or 2
			// arrives first.
			if (loadingDialog != null) {// 关闭进度
				loadingDialog.dismiss();
			}
			
			switch (message.arg1) {
			case 0:
				T.t(BuBuQing_JianJie_FragmentActivity.this,"加载失败,可返回重试");
				break;

			case 1:
				mTitle = (String) message.obj;
				title.setText(mTitle);
				break;
			case 2:
				initViewPager();
				break;
			case 3:
				introduction = (String) message.obj;
				break;
			}
		}
	};

	// Tab taps select the matching page and set the same colours as onPageSelected; until code 2
	// has built the pager, viewPager is null, and the swallowed exception makes the tap do
	// nothing.
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.bubuqing_jianjie_back:// 返回
				finish();
				break;
			case R.id.bubuqing_jianjie_yunpang:// 网盘
				viewPager.setCurrentItem(0);
				tabJieShao.setTextColor(Color.parseColor("#000000"));
				tabXunLei.setTextColor(Color.parseColor("#000000"));
				tabYunPan.setTextColor(Color.parseColor("#ff459e4a"));
				break;
			case R.id.bubuqing_jianjie_xl:// 迅雷
				viewPager.setCurrentItem(1);
				tabYunPan.setTextColor(Color.parseColor("#000000"));
				tabJieShao.setTextColor(Color.parseColor("#000000"));
				tabXunLei.setTextColor(Color.parseColor("#ff459e4a"));
				break;
			case R.id.bubuqing_jianjie_jieshao:// 简介
				viewPager.setCurrentItem(2);
				tabYunPan.setTextColor(Color.parseColor("#000000"));
				tabXunLei.setTextColor(Color.parseColor("#000000"));
				tabJieShao.setTextColor(Color.parseColor("#ff459e4a"));
				break;
			}
		} catch (Exception e) {
		}
	}
}
