/*
 * Runs the registration screen. onClick checks the trimmed inputs in a fixed order: account,
 * password and confirmation must be non-empty, the account must be 6 to 11 characters long, and
 * both passwords must match. If they pass, testSignUp builds a MyUser with default flags and signs
 * it up through Bmob. On success it saves the credentials under the same "config" keys the login
 * screen uses, stores the new object id in F.urser_id and closes the screen. Failure codes are
 * mapped to messages.
 */
package com.zenterix.niuniu.longin;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;

import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.bmob.MyUser;
import com.zenterix.niuniu.jiami.Digest;
import com.zenterix.niuniu.mFinal.F;

public class longin2 extends Activity
{
	
	private EditText zhanghao_Ed;
	private EditText miMao_eD;
	private EditText miMao2_eD;
	private Dialog waiting;
	private SharedPreferences sP;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login2);
		sP = getSharedPreferences("config", MODE_PRIVATE);
		waiting = T.waitingDialog(this, false);
		zhanghao_Ed=(EditText)findViewById(R.id.account_login_username_edit);
		miMao_eD=(EditText)findViewById(R.id.account_login_password_edit);
		miMao2_eD=(EditText)findViewById(R.id.account_login_password_edit2);
	}
	public void onClick(View v)
	{
		final String urserName=zhanghao_Ed.getText().toString().trim();
		final String passWord=miMao_eD.getText().toString().trim();
		String passWord2=miMao2_eD.getText().toString().trim();
		
		if(urserName.equals(""))
		{
			T.t(this, "帐号不能为空");
		}
		else if(passWord.equals(""))
		{
			T.t(this, "密码不能为空");
		}
		else if(passWord2.equals(""))
		{
			T.t(this, "确认密码不能为空");
		}
		else if(urserName.length()<6)
		{
			T.t(this, "帐号长度不能少至6位数");
		}
		else if(urserName.length()>=12)
		{
			T.t(this, "帐号长度最多11位数");
		}
		else if(!passWord.equals(passWord2))
		{
			T.t(this, "你两次输入的密码不相同");
		}
		else
		{
			
			if (waiting != null)
			{
					waiting.show();
			}
			// Set before the request so the global value matches the "0" stored on the new user
			// record.
			F.vip_cao="0";
			// This catch only sees exceptions thrown while the user object is built and the
			// request is sent. Server-side failures arrive later through onFailure.
			try
			{
				// The password is passed twice, and the copy in the third parameter feeds the
				// digest field.
				testSignUp(urserName, passWord,passWord);
			}
			catch (Exception e)
			{
				if (waiting != null) {
					waiting.dismiss();
				}
				T.t(this, "注册失败 请重试");
			}
			
		}
	}
	
	private void testSignUp(final String name, final String password,final String password2) throws Exception
	{
		final MyUser myUser=new MyUser();
		
		myUser.setUsername(name);
		myUser.setPassword(password);
		// Pword_s holds what Digest.SHA1.getMessage returns for the password, next to the plain
		// password given to setPassword.
		myUser.setPword_s(Digest.SHA1.getMessage(password2));
		myUser.setImei(T.getimei(this));
		myUser.setVip_cao("0");
		myUser.setBangding("0");
		
		myUser.signUp(this, new SaveListener()
		{
			@Override
			public void onSuccess()
			{
				SharedPreferences.Editor ed=sP.edit();
				ed.putString("na", name);
				ed.putString("ps", password);
				ed.commit();
				
				// Reads back the signed-up user as MyUser to get its object id. No vip lookup is
				// needed because F.vip_cao was already set to "0".
				MyUser bmobUser=BmobUser.getCurrentUser(longin2.this, MyUser.class);
				F.urser_id=bmobUser.getObjectId();
				
				if (waiting != null)
				{
					waiting.dismiss();
				}
				finish();
			}
			
			@Override
			public void onFailure(int code, String msg)
			{
				if (waiting != null)
				{
					waiting.dismiss();
				}
				// 9010 and 9016 give the network-timeout message, 202 says the account already
				// exists, and anything else gives a general retry message.
				if(code==9010 || code==9016)
				{
					T.t(longin2.this, "网络超时,请检查你的网络");
				}
				else if(code==202)
				{
					T.t(longin2.this, "帐号已存在 请勿重复注册");
				}
				else
				{
					T.t(longin2.this, "注册失败 请重试");
				}
			}
		});
	}
	
	
	
}
