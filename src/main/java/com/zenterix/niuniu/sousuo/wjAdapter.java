/*
 * Backs a list with a Vector of Data and draws each row from the wjlb_item layout, with that
 * entry's name in its text view. The adapter holds the caller's Vector itself, not a copy, so
 * getCount and getView always read its current contents.
 */
package com.zenterix.niuniu.sousuo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenterix.niuniu.R;

import java.util.Vector;

/**
 * File rows of wjlb1 and wjlb2: one line a file showing its name.
 */
public class wjAdapter extends BaseAdapter {
	private Vector<Data> mList;
	private LayoutInflater inflater;

	public wjAdapter(Context context, Vector<Data> mList) {
		this.mList = mList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Only a missing row is inflated; a recycled row is reused as it is. The text is set on
		// every call, so a reused row shows this position's name and not the one it held before.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.wjlb_item, null);
		}
		TextView tv = (TextView) vi.findViewById(R.id.wjlb_itme_tv);
		tv.setText(mList.get(position).name);
		return vi;
	}
}
