/*
 * Turns a view click into myOnClick, passing the row position read from the view's Integer tag
 * together with the view.
 */
package com.zenterix.niuniu.sousuo;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 列表里按钮的点击，适配器把行号放在按钮的tag里。
 */
public abstract class MyClickListener implements OnClickListener {

	@Override
	public void onClick(View v) {
		myOnClick((Integer) v.getTag(), v);
	}

	public abstract void myOnClick(int position, View v);
}
