/*
 * Profile screen that routes its buttons through onClick, each starting one activity chosen by the
 * clicked view's id. The status label in onResume depends on both the stored name and the static
 * flag in F.
 */
package com.zenterix.niuniu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenterix.niuniu.longin.hy;
import com.zenterix.niuniu.longin.longin;
import com.zenterix.niuniu.mFinal.F;
import com.zenterix.niuniu.tTdb.collection;

import v99.collection2;

/**
 * 个人中心: the saved user name and the VIP state, with login, VIP, the two favourite lists and the
 * disclaimer. Name and state are read again in onResume, so they follow a login made meanwhile.
 */
public class Personal extends Activity {
	private TextView tv_name;
	private TextView tv_vip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal);
		// The views are looked up once here, and onResume, which always follows onCreate, fills
		// them.
		tv_name = (TextView) findViewById(R.id.personal_name);
		tv_vip = (TextView) findViewById(R.id.personal_vip);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
		// A missing name reads as empty, which the check below treats as logged out.
		String name = prefs.getString("na", "");
		tv_name.setText(name);
		// The empty-name check comes first, so a leftover VIP flag shows nothing while logged out.
		// With a name, "1" in F.vip_cao gives the VIP label, and anything else, null included,
		// gives the normal label.
		if (name.equals("")) {
			tv_vip.setText("未登录");
		} else if ("1".equals(F.vip_cao)) {
			tv_vip.setText("VIP会员");
		} else {
			tv_vip.setText("普通用户");
		}
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		// Ids not listed here fall to default and do nothing.
		switch (v.getId()) {
		case R.id.pe_yh:
			intent.setClass(this, longin.class);
			startActivity(intent);
			break;
		case R.id.pe_hy:
			intent.setClass(this, hy.class);
			startActivity(intent);
			break;
		case R.id.pe_sc:
			intent.setClass(this, collection.class);
			startActivity(intent);
			break;
		case R.id.pe_sc2:
			intent.setClass(this, collection2.class);
			startActivity(intent);
			break;
		case R.id.pe_gx:
			intent.setClass(this, mz.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
