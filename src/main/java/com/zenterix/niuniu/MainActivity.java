/*
 * Main tab screen that hosts four tab activities (HomePage, Channel, Search and Personal) behind a
 * custom bottom bar. onCreate reads saved credentials from the "config" preferences. If a user
 * name is present, it shows a waiting dialog and logs in through Bmob. On success, land saves the
 * credentials and sets F.urser_id, and quser then loads that user's MyUser record into F.vip_cao.
 * Either failure dismisses the dialog and opens the longin screen. init2 sets F.pp from a locally
 * stored encoded value, and click keeps the bar's icons and colors in step with the current tab.
 */
package com.zenterix.niuniu;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.SaveListener;

import com.zenterix.niuniu.bmob.MyUser;
import com.zenterix.niuniu.jiami.Authcode;
import com.zenterix.niuniu.longin.longin;
import com.zenterix.niuniu.mFinal.F;

import java.io.IOException;

public class MainActivity extends TabActivity {
	private TabHost mTabHost;
	private ImageView tv0_im,tv1_im,tv2_im,tv3_im;
	private TextView tv0_tv,tv1_tv,tv2_tv,tv3_tv;
	private SharedPreferences prefs;
	private String name,ps;
	private Dialog waiting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		try {
			// Credentials live under keys "na" and "ps"; an empty name means no automatic login.
			prefs = this.getSharedPreferences("config", MODE_PRIVATE);
			name = prefs.getString("na", "");// 第二个参数为默认值
			ps = prefs.getString("ps", "");
			waiting = T.waitingDialog(MainActivity.this, false);
			if (!name.equals("")) {
				if (waiting != null) {
					waiting.show();
				}
				// The login is asynchronous, so the tabs below are built at once, and login
				// results arrive later through the listeners.
				land(name, ps);
			}
			// init must run before the tab buttons can be used, because click dereferences the
			// views it looks up; it also runs init2.
			init();
			mTabHost = getTabHost();
			mTabHost.addTab(gettabSpec("tab0", "", R.drawable.ic_launcher, new Intent(this, HomePage.class)));
			mTabHost.addTab(gettabSpec("tab1", "", R.drawable.ic_launcher, new Intent(this, Channel.class)));
			mTabHost.addTab(gettabSpec("tab2", "", R.drawable.ic_launcher, new Intent(this, Search.class)));
			mTabHost.addTab(gettabSpec("tab3", "", R.drawable.ic_launcher, new Intent(this, Personal.class)));
		} catch (Exception e) {
			// Any exception while building the screen is passed to T.addfeed as text instead of
			// stopping the activity.
			T.addfeed(this, e.toString());
		}
	}
   private TabHost.TabSpec gettabSpec(String TabName, String text, int dw, Intent intent) {
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(TabName);
		// Every tab gets empty indicator text, because tab choice is driven by the custom views
		// handled in click.
		tabSpec.setIndicator(text, getResources().getDrawable(dw));
		tabSpec.setContent(intent);
		return tabSpec;
	}
	private void init() {
		tv0_im = (ImageView) findViewById(R.id.tv0_im);
		tv1_im = (ImageView) findViewById(R.id.tv1_im);
		tv2_im = (ImageView) findViewById(R.id.tv2_im);
		tv3_im = (ImageView) findViewById(R.id.tv3_im);
		tv0_tv = (TextView) findViewById(R.id.tv0_tv);
		tv1_tv = (TextView) findViewById(R.id.tv1_tv);
		tv2_tv = (TextView) findViewById(R.id.tv2_tv);
		tv3_tv = (TextView) findViewById(R.id.tv3_tv);
		init2();
	}
	@SuppressWarnings("deprecation")
	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv0:
			tv0_im.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_recommend_checked));
			tv1_im.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_channel_normal));
			tv2_im.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_rank_normal));
			tv3_im.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_user_normal));
			tv0_tv.setTextColor(Color.parseColor("#2CAA3F"));
			tv1_tv.setTextColor(Color.parseColor("#181818"));
			tv2_tv.setTextColor(Color.parseColor("#181818"));
			tv3_tv.setTextColor(Color.parseColor("#181818"));
			mTabHost.setCurrentTabByTag("tab0");
			break;
		case R.id.tv1:
			tv0_im.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_recommend_normal));
			tv1_im.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_channel_checked));
			tv2_im.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_rank_normal));
			tv3_im.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_user_normal));
			tv1_tv.setTextColor(Color.parseColor("#2CAA3F"));
			tv0_tv.setTextColor(Color.parseColor("#181818"));
			tv2_tv.setTextColor(Color.parseColor("#181818"));
			tv3_tv.setTextColor(Color.parseColor("#181818"));
			mTabHost.setCurrentTabByTag("tab1");
			break;
		case R.id.tv2:
			tv0_im.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_recommend_normal));
			tv1_im.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_channel_normal));
			tv2_im.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_rank_checked));
			tv3_im.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_user_normal));
			tv2_tv.setTextColor(Color.parseColor("#2CAA3F"));
			tv1_tv.setTextColor(Color.parseColor("#181818"));
			tv3_tv.setTextColor(Color.parseColor("#181818"));
			tv0_tv.setTextColor(Color.parseColor("#181818"));
			mTabHost.setCurrentTabByTag("tab2");
			break;
		case R.id.tv3:
			tv0_im.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_recommend_normal));
			tv1_im.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_channel_normal));
			tv2_im.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_rank_normal));
			tv3_im.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_user_checked));
			tv3_tv.setTextColor(Color.parseColor("#2CAA3F"));
			tv2_tv.setTextColor(Color.parseColor("#181818"));
			tv1_tv.setTextColor(Color.parseColor("#181818"));
			tv0_tv.setTextColor(Color.parseColor("#181818"));
			mTabHost.setCurrentTabByTag("tab3");
			break;
		default:
			break;
		}
	}
	private void land(final String urserName, final String passWord) {
		BmobUser mBmobUser = new BmobUser();
		mBmobUser.setUsername(urserName);
		mBmobUser.setPassword(passWord);
		mBmobUser.login(MainActivity.this, new SaveListener() {

			@Override
			public void onSuccess() {
				// 保存用户账号密码
				SharedPreferences.Editor ed = prefs.edit();
				ed.putString("na", urserName);
				ed.putString("ps", passWord);
				ed.commit();// 保存
				BmobUser urser = BmobUser.getCurrentUser(MainActivity.this);
				// quser needs this object id to fetch the record, so the id must be stored before
				// that call.
				F.urser_id = urser.getObjectId();
				quser(urserName);
			}
			@Override
			public void onFailure(int arg0, String msg) {
				if (waiting != null) {
					waiting.dismiss();
				}
				Log.e("登录错误代码=========", arg0+"");
				// Codes 9010 and 9016 get the network-timeout message, and any other code gets the
				// generic login-failed message; both paths open the login screen.
				if (arg0 == 9010 || arg0 == 9016) {
					T.t(MainActivity.this, "网络超时,请检查你的网络");
				} else {
					T.t(MainActivity.this, "登陆失败 请重新登录");
				}
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, longin.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Fetches the MyUser record by F.urser_id. Success stores its Vip_cao value in F.vip_cao, and
	 * failure repeats land's message-and-redirect handling.
	 */
	private void quser(final String name) {
		BmobQuery<MyUser> query = new BmobQuery<MyUser>();
		query.addWhereEqualTo("username", name);
		query.getObject(this, F.urser_id, new GetListener<MyUser>() {

			@Override
			public void onFailure(int arg0, String msg) {
				if (waiting != null) {
					waiting.dismiss();
				}
				if (arg0 == 9010 || arg0 == 9016) {
					T.t(MainActivity.this, "网络超时,请检查你的网络");
				} else {
					T.t(MainActivity.this, "登陆失败 请重新登录");
				}
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, longin.class);
				startActivity(intent);
			}

			@Override
			public void onSuccess(MyUser user) {
				// Le compares this value with "1" to decide whether ads and the 4000 ms wait
				// apply.
				F.vip_cao = user.getVip_cao();
				if (waiting != null) {
					waiting.dismiss();
				}
			}

		});

	}
	/**
	 * Keeps an encoded number in local storage, read through T.file_read and written through
	 * T.file_write and T.file_write2. When both reads return null, it writes Authcode-encoded "10"
	 * with both writers and leaves F.pp unchanged. When the two reads match, F.pp becomes the
	 * decoded integer. A mismatch or an IOException sets F.pp to 0.
	 */
	private void init2() {
		String stored,storedCopy;
		try {
			stored = T.file_read();
			storedCopy = T.file_read();
			if(stored==null && storedCopy==null){
				// The seed value "10" is encoded with the same fixed key that the decode step
				// below uses.
				String encode = Authcode.Encode("10","AUTHCODE_KEY_PLACEHOLDER");
				T.file_write(encode);
				T.file_write2(encode);
			}else {
				// Both reads must return the same encoded text before the value is trusted as
				// F.pp.
				if(stored.equals(storedCopy)){
					String decode = Authcode.Decode(storedCopy, "AUTHCODE_KEY_PLACEHOLDER");
					F.pp= Integer.valueOf(decode);
				}else {
					F.pp =0;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A read or write failure leaves F.pp at 0, the same as a mismatch.
			F.pp =0;
			
		}
	}

}
