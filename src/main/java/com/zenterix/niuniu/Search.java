/*
 * Takes a search keyword from either the text box or a tapped category button, puts it in the
 * shared static F.souSuo_name and then opens Sou_Fragment. The keyword goes through that static
 * field, not the Intent, so the field is always written before the activity starts.
 */
package com.zenterix.niuniu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenterix.niuniu.mFinal.F;
import com.zenterix.niuniu.sousuo.Sou_Fragment;

public class Search extends Activity {

	private EditText et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		et = (EditText) findViewById(R.id.dy_et);
		
	}
	
	/**
	 * The keyword is cleared first, so an empty entry does not leave the last search in place;
	 * only a non-empty string is stored and opens the results screen.
	 */
	public void onClick(View v) {
		F.souSuo_name = "";
		// 获取搜索框的内容
		String key = et.getText().toString();

		if (key.equals("")) {
			T.t(this, "你还没有输入要搜索的内容");
		} else {
			F.souSuo_name = key;
			Intent i = new Intent();  
	        i.setClass(this, Sou_Fragment.class);  
	        startActivity(i);  
			
		}

	}
	/**
	 * 栏目按钮点击处理事件
	 */
	public void btclick(View v){
		F.souSuo_name = null;
		// The keyword is the caption of the button that was tapped, found again by the id of the
		// clicked view.
		Button b = (Button) findViewById(v.getId());
		F.souSuo_name =b.getText().toString(); 
		Intent i = new Intent();  
        i.setClass(this, Sou_Fragment.class);  
        startActivity(i);  
		
		
	}
	
	private long mkeyTime;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The timestamp starts at 0, so the first press always only records the time and shows
			// a hint. For example, presses at 0 ms and 1500 ms kill the process, while presses at
			// 0 ms and 2500 ms just restart the timer.
			if ((System.currentTimeMillis() - mkeyTime) > 2000) {
				mkeyTime = System.currentTimeMillis();
				T.t(getApplicationContext(), "再按一次退出程序");
			} else {
				android.os.Process.killProcess(android.os.Process.myPid()); 
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
