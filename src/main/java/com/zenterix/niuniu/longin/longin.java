/*
 * Runs the sign-in screen. onClick rejects an empty trimmed account or password, shows the waiting
 * dialog and calls land, which logs in through BmobUser. On success, land saves the pair to the
 * "config" preferences, stores the user's object id in F.urser_id and then calls quser. quser
 * fetches that MyUser record by the id and copies its vip value into F.vip_cao before closing the
 * screen. The register link opens longin2 and closes this screen.
 */
package com.zenterix.niuniu.longin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.SaveListener;

import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.bmob.MyUser;
import com.zenterix.niuniu.mFinal.F;

public class longin extends Activity
{
	
	private EditText zhanghao_Ed;
	private EditText miMao_eD;
	private TextView zc_tv;
	
	/**
	 * Same "config" file and "na"/"ps" keys that longin2 writes after registering.
	 */
	private SharedPreferences sP;
	
	private Dialog waiting;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_login);
		sP=getSharedPreferences("config", MODE_PRIVATE);
		waiting = T.waitingDialog(this, false);
		

		zhanghao_Ed=(EditText)findViewById(R.id.account_login_username_edit);
		miMao_eD=(EditText)findViewById(R.id.account_login_password_edit);
		zc_tv=(TextView)findViewById(R.id.account_login_register);
		zc_tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent();
				intent.setClass(longin.this, longin2.class);
				startActivity(intent);
				// Finishing here removes the login screen from the back stack, so leaving the
				// register screen does not come back to it.
				finish();
			}
		});
	}
	
	
	
	
	public void onClick(View v)
	{
		// Trimmed input means an entry of only spaces counts as empty.
		final String urserName=zhanghao_Ed.getText().toString().trim();
		final String passWord=miMao_eD.getText().toString().trim();
		
		if(urserName.equals(""))
		{
			T.t(this, "帐号不能为空");
		}
		else if(passWord.equals(""))
		{
			T.t(this, "密码不能为空");
		}
		else
		{
			// The dialog is shown before the asynchronous login, and every success or failure path
			// below dismisses it.
			if (waiting != null)
			{
					waiting.show();
			}
			land(urserName, passWord);
		}
	}
	
	
	
	private void land(final String urserName,final String passWord)
	{
		BmobUser mBmobUser=new BmobUser();
		
		mBmobUser.setUsername(urserName);
		mBmobUser.setPassword(passWord);
		
		mBmobUser.login(this,new SaveListener()
		{
			@Override
			public void onSuccess()
			{
				SharedPreferences.Editor ed=sP.edit();
				ed.putString("na", urserName);
				ed.putString("ps", passWord);
				ed.commit();
				BmobUser urser=BmobUser.getCurrentUser(longin.this);
				// Must run before quser, which looks the record up by F.urser_id.
				F.urser_id=urser.getObjectId();
			    quser(urserName);
			}
			
			@Override
			public void onFailure(int code, String msg)
			{
				if (waiting != null) {
							waiting.dismiss();
					}
				
				Log.e("登录错误代码=========", code+"");
				// Codes 9010 and 9016 get the network-timeout message, 101 gets the
				// wrong-account-or-password message, and any other code gets a general failure
				// message.
				if(code==9010||code==9016)
				{
					T.t(longin.this, "网络超时,请检查你的网络");
				}
				else if(code==101)
				{
					T.t(longin.this, "登陆失败 帐号或密码错误");
				}
				else
				{
					T.t(longin.this, "登陆失败 请检查帐号与密码是否正确");
				}
			}
		});
		
	}
	
	private void quser(String name)
	{
		BmobQuery<MyUser> query=new BmobQuery<MyUser>();
		query.addWhereEqualTo("username", name);
		// The lookup is keyed by F.urser_id, which land set just before calling this method.
		query.getObject(this,F.urser_id, new GetListener<MyUser>()
		{
			@Override
			public void onFailure(int code, String msg)
			{
				if (waiting != null) {
					waiting.dismiss();
					}
				T.t(longin.this, "获取帐号信息失败 网络或服务器出错");
			}
			@Override
			public void onSuccess(MyUser myUser)
			{
				
				// The dialog is dismissed and the screen closed only after the vip value is
				// stored, so the next screen sees it already set.
				F.vip_cao=myUser.getVip_cao();
				if (waiting != null) {
					waiting.dismiss();
				}
				finish();
			}
			
		});
	}
}
