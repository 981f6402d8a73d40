/*
 * Adapts a Vector of yun_data to an adapter view, showing each item's name and an image loaded
 * through the given Volley ImageLoader. The Vector is held by reference, so its owner must call
 * notifyDataSetChanged after changing it.
 */
package com.zenterix.niuniu.yunbo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.zenterix.niuniu.R;

import java.util.Vector;

public class YunAdapter extends BaseAdapter {
	private Vector<yun_data> ykdatas;
	private Context context;
	private LayoutInflater inflater = null;
	private ImageLoader imageLoader;

	public YunAdapter(Context context, Vector<yun_data> ykdatas,
			ImageLoader imageLoader) {
		this.context = context;
		this.ykdatas = ykdatas;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return ykdatas.size();
	}

	@Override
	public Object getItem(int position) {
		return ykdatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow items when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Recycled rows are reused and only new rows are inflated; both child views are looked up
		// again on every call.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.home_time, null);
		}
		TextView tv_name = (TextView) vi.findViewById(R.id.id_yk_tv_time);

		tv_name.setText(ykdatas.get(position).name);
		NetworkImageView image = (NetworkImageView) vi
				.findViewById(R.id.id_yk_mm_time);
		// Setting a new URL on a recycled NetworkImageView replaces the request for the row's
		// earlier item.
		image.setImageUrl(ykdatas.get(position).img, imageLoader);
		return vi;
	}
}
