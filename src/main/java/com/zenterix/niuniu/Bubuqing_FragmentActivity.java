/*
 * Hosts five fragment pages in a ViewPager with a row of five buttons acting as tabs, plus a
 * button that opens the bubuqing_sousuo activity. onCreate builds the fragment list once and hands
 * it to an inline FragmentPagerAdapter. The selected tab is highlighted by the same styling code
 * in two places: the page-change listener for swipes, and onClick for taps. Both places must stay
 * in step with the fragment order and with the button-to-page mapping. The back key follows a
 * two-presses-within-two-seconds rule that ends the process.
 */
package com.zenterix.niuniu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.zenterix.niuniu.bubuqing.Tj_bubuding;
import com.zenterix.niuniu.bubuqing.bubuqing_sousuo;
import com.zenterix.niuniu.bubuqing.dm_bubuqing;
import com.zenterix.niuniu.bubuqing.ds_bubuqing;
import com.zenterix.niuniu.bubuqing.dy_bubuqing;
import com.zenterix.niuniu.bubuqing.zy_bubuqing;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses lint's checks for calls above the minimum API level across the whole class.
 */
@SuppressLint("NewApi")
public class Bubuqing_FragmentActivity extends FragmentActivity {
	
	private ViewPager viewPager;// 用来放置界面切换 
	private FragmentPagerAdapter pagerAdapter;// 页面适配器 
	/**
	 * Filled once in onCreate; its order defines the page indexes that both the listener and
	 * onClick rely on.
	 */
	private List<Fragment> fragments;// Tab页面列表 
	
	/**
	 * The numbering does not follow page order: tabButton1 drives page 0, tabButton3 to tabButton5
	 * drive pages 1 to 3, and tabButton2 drives page 4.
	 */
	private Button tabButton1;
	private Button tabButton2;
	private Button tabButton3;
	private Button tabButton4;
	private Button tabButton5;
	
	private long lastBackPressTime; //上次按返回键的时间
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bubuqing_fragmentactivity);
        
        // All five buttons must be found before the listener is attached, because both the
        // listener and onClick dereference every one of them.
        tabButton1 = (Button) findViewById(R.id.bubuqing_bt1);
        tabButton3 = (Button) findViewById(R.id.bubuqing_bt3);
        tabButton4 = (Button) findViewById(R.id.bubuqing_bt4);
        tabButton5 = (Button) findViewById(R.id.bubuqing_bt5);
        tabButton2 = (Button) findViewById(R.id.bubuqing_bt2);
        
        /////////////////////////////////////////////////
        
        viewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // Keeps one page on each side of the current one attached; farther pages may have their
        // views torn down, while the fragment objects themselves stay referenced by the list.
        viewPager.setOffscreenPageLimit(1);//预加载页面数1个
        
        fragments = new ArrayList<Fragment>();
        
        // Each page fragment is created once here and reused, because getItem returns list entries
        // rather than new instances.
        Tj_bubuding tj_bubuding= new Tj_bubuding();
        dy_bubuqing dy_bubuqing= new dy_bubuqing();
        ds_bubuqing ds_bubuqing= new ds_bubuqing();
        zy_bubuqing zy_bubuqing= new zy_bubuqing();
        dm_bubuqing dm_bubuqing= new dm_bubuqing();
        
    	// The add order fixes the page indexes: 0 Tj_bubuding, 1 dy_bubuqing, 2 ds_bubuqing, 3
    	// zy_bubuqing, 4 dm_bubuqing.
    	fragments.add(tj_bubuding);
        fragments.add(dy_bubuqing);
        fragments.add(ds_bubuqing);
        fragments.add(zy_bubuqing);
        fragments.add(dm_bubuqing);
       
        // 初始化Adapter 
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) { 
            //　获取子页面总数 
            @Override 
            public int getCount() { 
                // Always 5, since the list is only filled in onCreate.
                return fragments.size(); 
            } 

            @Override 
            public Fragment getItem(int position) { 
                // The pager passes a position in 0..4; the adapter only asks for it when no
                // fragment for that slot is already held by the FragmentManager.
                return fragments.get(position); 
            } 
        }; 
        viewPager.setAdapter(pagerAdapter); 
        // Only onPageSelected does work; the two scroll callbacks are empty but required by the
        // interface.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { 

            @Override 
            public void onPageScrolled(int position, float arg1, int arg2) { 

            } 

            @Override 
            public void onPageScrollStateChanged(int state) { 

            } 

            @Override 
            public void onPageSelected(int position) { 
                // 按钮选中状态切换
                switch (position) { 
                // Each case gives the selected button black text and its highlighted drawable, and
                // resets the other four to white text and their plain drawables; for example,
                // position 4 highlights tabButton2 with sousuo2_bt1.
                case 0: 
                	// Page 0 highlights tabButton1 with sousuo_bt1; in every other case its plain
                	// drawable is sousuo_bt2.
                	tabButton2.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt2));
                	tabButton1.setTextColor(Color.parseColor("#000000"));
                	tabButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo_bt1));
                	tabButton3.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
                	tabButton4.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton4.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
                	tabButton5.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton5.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
	                break; 
                // Pages 1 to 3 highlight tabButton3 to tabButton5 respectively, all with the
                // shared sousuo2_bt3_2 drawable.
                case 1: 
                	tabButton3.setTextColor(Color.parseColor("#000000"));
                	tabButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3_2));
                	tabButton1.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo_bt2));
                	tabButton2.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt2));
                	tabButton4.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton4.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
                	tabButton5.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton5.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
	                break; 
                case 2: 
                	tabButton4.setTextColor(Color.parseColor("#000000"));
                	tabButton4.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3_2));
                	tabButton1.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo_bt2));
                	tabButton2.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt2));
                	tabButton3.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
                	tabButton5.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton5.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
                	break; 
                case 3: 
                    tabButton5.setTextColor(Color.parseColor("#000000"));
                	tabButton5.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3_2));
                	tabButton1.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo_bt2));
                	tabButton2.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt2));
                	tabButton4.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton4.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
                	tabButton3.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
                	break; 
                // The last page belongs to tabButton2, the one button out of sequence.
                case 4: 
                	tabButton1.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo_bt2));
                	tabButton2.setTextColor(Color.parseColor("#000000"));
                	tabButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt1));
                	tabButton3.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
                	tabButton4.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton4.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
                	tabButton5.setTextColor(Color.parseColor("#FFFFFF"));
                	tabButton5.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
	                break; 
                // A position outside 0..4 leaves all button styling unchanged.
                default: 
	                break; 
                } 
            } 

        }); 
    }
    
    // 定义onClick事件 
    public void onClick(View v) { 
        // Dispatches on the clicked view's id; an id not listed here does nothing. Each tab case
        // moves the pager and then repeats the matching onPageSelected styling, so the two blocks
        // must be edited together.
        switch (v.getId()) { 
        case R.id.bubuqing_bt1: 
            // When the page actually changes, the listener also fires and applies the same
            // styling. If the pager already shows this page, the listener stays silent and only
            // the explicit styling below runs.
            viewPager.setCurrentItem(0);
            tabButton2.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt2));
        	tabButton1.setTextColor(Color.parseColor("#000000"));
        	tabButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo_bt1));
        	tabButton3.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
        	tabButton4.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton4.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
        	tabButton5.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton5.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
            break; 
        // tabButton3 maps to page 1, not page 3.
        case R.id.bubuqing_bt3: 
            viewPager.setCurrentItem(1);
            tabButton3.setTextColor(Color.parseColor("#000000"));
        	tabButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3_2));
        	tabButton1.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo_bt2));
        	tabButton2.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt2));
        	tabButton4.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton4.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
        	tabButton5.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton5.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
            break;
        // tabButton4 maps to page 2.
        case R.id.bubuqing_bt4: 
            viewPager.setCurrentItem(2);
            tabButton4.setTextColor(Color.parseColor("#000000"));
        	tabButton4.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3_2));
        	tabButton1.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo_bt2));
        	tabButton2.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt2));
        	tabButton3.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
        	tabButton5.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton5.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
            break;
        // tabButton5 maps to page 3.
        case R.id.bubuqing_bt5: 
            viewPager.setCurrentItem(3);
            tabButton5.setTextColor(Color.parseColor("#000000"));
        	tabButton5.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3_2));
        	tabButton1.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo_bt2));
        	tabButton2.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt2));
        	tabButton4.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton4.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
        	tabButton3.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
            break;  
        
        // tabButton2 maps to the last page, 4.
        case R.id.bubuqing_bt2: 
            viewPager.setCurrentItem(4);
            tabButton1.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo_bt2));
        	tabButton2.setTextColor(Color.parseColor("#000000"));
        	tabButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt1));
        	tabButton3.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
        	tabButton4.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton4.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
        	tabButton5.setTextColor(Color.parseColor("#FFFFFF"));
        	tabButton5.setBackgroundDrawable(getResources().getDrawable(R.drawable.sousuo2_bt3));
            break; 
            
        // Opens bubuqing_sousuo on top of this activity without changing the current page or the
        // tab styling.
        case R.id.bubuqing_ss:
        	  Intent intent=new Intent();
  			  intent.setClass(this, bubuqing_sousuo.class);
  			  startActivity(intent);
        	  break;   
        } 
    }
    
    
    /**
     * Handles back with a confirm step: the first press only prompts, and a second press within
     * 2000 ms ends the process.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // 监听返回键,点击两次退出应用 
        if (keyCode == KeyEvent.KEYCODE_BACK) {         	
            // lastBackPressTime starts at 0, so the first back press always takes this branch. For
            // example, with a press at 10000 ms a second press at 11500 gives 1500, which is not
            // over 2000, so the process ends; a press at 12500 gives 2500 and prompts again,
            // resetting the timer.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                // Stamps the time before calling T.t, so the two-second window is counted from
                // this press.
                T.t(getApplicationContext(), "再按一次退出程序");
            } else {
				// Ends the whole app process at once, skipping finish() and the normal lifecycle
				// callbacks such as onDestroy.
				android.os.Process.killProcess(android.os.Process.myPid());   
			}   			
			// Returning true consumes the back key in both branches, so the default back handling
			// never finishes this activity.
			return true;
        }
        // Every other key gets the default handling.
        return super.onKeyDown(keyCode, event);
       
    }
}
