/*
 * Adapts a list of BuBuQing_JuJi.CloudLink values to rows showing each link's url and password
 * fields with a label in front. The list is kept by reference, so the owner's changes appear after
 * notifyDataSetChanged.
 */
package com.zenterix.niuniu.bubuqing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenterix.niuniu.R;

import java.util.ArrayList;

/**
 * Rows of the cloud-link dialog: the link and its password. The rows take no click, so the list's
 * OnItemClickListener copies the password and opens the link.
 */
public class LinkAdapter extends BaseAdapter {
	private ArrayList<BuBuQing_JuJi.CloudLink> links;
	private LayoutInflater inflater;

	public LinkAdapter(Context context, ArrayList<BuBuQing_JuJi.CloudLink> links) {
		this.links = links;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return links.size();
	}

	@Override
	public Object getItem(int position) {
		return links.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, since the links carry no id of their own.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Recycled rows are reused and only their texts are reset, so both fields must be set on
		// every call.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.bubuqing_link_item, null);
		}
		TextView url = (TextView) vi.findViewById(R.id.bubuqing_link_url);
		TextView password = (TextView) vi.findViewById(R.id.bubuqing_link_password);
		// A link with url "u" and password "p" shows "链接：u" and "密码：p".
		url.setText("链接：" + links.get(position).url);
		password.setText("密码：" + links.get(position).password);
		return vi;
	}
}
