/*
 * Feeds a list of Ykdata into list rows showing each item's name and an image loaded from its im
 * URL through Volley's NetworkImageView. All rows share the ImageLoader passed in, and the adapter
 * reads the caller's Vector directly instead of copying it.
 */
package com.zenterix.niuniu.update;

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
import com.zenterix.niuniu.Ykdata;

import java.util.Vector;

public class TvAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * Read on every getCount and getView call, so later changes to this same Vector show up the
	 * next time the list redraws.
	 */
	private Vector<Ykdata> ykdatas;
	private ImageLoader imageLoader;

	public TvAdapter(Context context, Vector<Ykdata> ykdatas,
			ImageLoader imageLoader) {
		this.context = context;
		this.ykdatas = ykdatas;
		this.inflater = LayoutInflater.from(context);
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
		// The id is just the position, so it does not stay with an item if the Vector is
		// reordered.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the list has no recycled row to reuse; a reused row gets its text and
		// image overwritten below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tv_item, null);
		}
		TextView tv_name = (TextView) convertView
				.findViewById(R.id.tv_item_name);
		tv_name.setText(ykdatas.get(position).name);
		NetworkImageView image = (NetworkImageView) convertView
				.findViewById(R.id.tv_item_im);
		// On a recycled row, this replaces the image request left over from the row's previous
		// item.
		image.setImageUrl(ykdatas.get(position).im, imageLoader);
		return convertView;
	}
}
