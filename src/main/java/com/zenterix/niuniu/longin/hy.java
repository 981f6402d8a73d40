package com.zenterix.niuniu.longin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.EditText;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.zenterix.niuniu.R;
import com.zenterix.niuniu.bmob.MyUser;
import com.zenterix.niuniu.jiami.Authcode;
import com.zenterix.niuniu.jiami.DES3;
import com.zenterix.niuniu.jiami.Digest;
import com.zenterix.niuniu.mFinal.F;

import java.util.List;

public class hy extends Activity
{
	private SharedPreferences preferences;
	private String name;
	private Dialog waiting;
	private EditText mEditText;
	private String decryptedKey;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hy2);

		preferences = getSharedPreferences("config", 0);
		name = preferences.getString("na", "");

		waiting = com.zenterix.niuniu.T.waitingDialog(this, false);

		if (com.zenterix.niuniu.T.getimei(this).equals("000000000000000"))
		{
			com.zenterix.niuniu.T.t(hy.this, "你禁止了软件获取本机码权限 无法开通会员");
			finish();
		}

		mEditText = (EditText) findViewById(R.id.hy_et_jhm);
	}

	public void onClick(View v)
	{
		String qm = mEditText.getText().toString().trim();

		switch (v.getId())
		{
		case R.id.hy_kthy:
			if (name.equals(""))
			{
				toast("你还没有登陆帐号 请先登陆", true);
			}
			else if (qm.equals(""))
			{
				com.zenterix.niuniu.T.t(hy.this, "你还没有输入激活码");
			}
			else
			{
				try
				{
					if (F.jhmkey == null && F.jhm_f_key == null)
					{
						toast("软件出错,请重启下软件", false);
					}
					else
					{
						if (F.jhmkey.equals("") && F.jhm_f_key.equals(""))
						{
							toast("软件出错,请重启下软件", false);
						}
						else
						{
							String initialKey = Authcode.Decode(F.jhmkey, F.jhm_f_key);
							if (initialKey.equals("0"))
							{
								toast("软件出错,请重启下软件", false);
							}
							else
							{
								String encryptionKey = Digest.SHA1.getMessage(initialKey);
								decryptedKey = DES3.decrypt(encryptionKey, qm);
								if (decryptedKey.equals("2"))
								{
									toast("激活码不完整 请输入完整的激活码 或与 客服联系", false);
								}
								else
								{
									String qm_String = decryptedKey.split(",")[1];
									if (qm_String.equals("a"))
									{
										if (waiting != null)
										{
											waiting.show();
										}
										checkActivationCode();
									}
									else
									{
										toast("激活码不完整 请输入完整的激活码 或与 客服联系", false);
									}
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					toast("激活码不完整 请输入完整的激活码", false);
				}
			}
			break;
		case R.id.hy_qq:
			if (F.qq != null)
			{
				if (!F.qq.equals(""))
				{
					ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cmb.setText(F.qq);
					toast("客服微信:" + F.qq + "已复制到你的手机上了,请上微信与客服联系", false);
				}
				else
				{
					toast("软件出错 请重启下软件", false);
				}
			}
			else
			{
				toast("软件出错 请重启下软件", false);
			}
			break;
		}
	}

	/** 激活 */
	private void activateMember(String code)
	{
		MyUser user = BmobUser.getCurrentUser(this, MyUser.class);
		if (user != null)
		{
			user.setJhm(code);
			user.setVip_cao("1");
			user.setImei(com.zenterix.niuniu.T.getimei(this));
			user.update(this, new UpdateListener()
			{

				@Override
				public void onSuccess()
				{
					F.vip_cao = "1";
					if (waiting != null)
					{
						waiting.dismiss();
					}
					toast("会员激活成功", false);
				}

				@Override
				public void onFailure(int arg0, String arg1)
				{
					if (waiting != null)
					{
						waiting.dismiss();
					}
					toast("会员激活失败  请重新激活一次 或与 客服联系", false);
				}
			});
		}
	}

	/** 查询激活码是否已被使用 */
	private void checkActivationCode()
	{
		BmobQuery<MyUser> query = new BmobQuery<MyUser>();
		query.addWhereEqualTo("jhm", decryptedKey);
		query.findObjects(this, new FindListener<MyUser>()
		{

			@Override
			public void onError(int arg0, String arg1)
			{
				if (waiting != null)
				{
					waiting.dismiss();
				}
				toast("网络超时 请重新激活一次 或与客服联系", false);
			}

			@Override
			public void onSuccess(List<MyUser> arg0)
			{
				if (arg0.size() == 0)
				{
					activateMember(decryptedKey);
				}
				else
				{
					if (waiting != null)
					{
						waiting.dismiss();
					}
					toast("激活码已存在 重复使用无效", false);
				}
			}
		});
	}

	void toast(String string, final boolean tz)
	{
		AlertDialog.Builder builder2 = new AlertDialog.Builder(hy.this);
		builder2.setTitle("提示");
		builder2.setCancelable(false);
		builder2.setMessage(string);
		builder2.setNeutralButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				if (tz)
				{
					Intent intent2 = new Intent();
					intent2.setClass(hy.this, longin.class);
					startActivity(intent2);
				}
			}
		});
		builder2.show();
	}

	public void bonClick(View v)
	{
		finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		name = preferences.getString("na", "");
	}
}
