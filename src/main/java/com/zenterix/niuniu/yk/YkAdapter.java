/*
 * Backs a grid with a List of Ykdata and draws each entry as a button from the yk_juji_button
 * layout, labelled with the entry's name. getItem returns the Ykdata at that position and
 * getItemId returns the position itself, so a click handler can index straight back into the same
 * list it was given.
 */
package com.zenterix.niuniu.yk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.zenterix.niuniu.R;
import com.zenterix.niuniu.Ykdata;

import java.util.List;

/**
 * Episode grid: one button a row showing the episode name. The button takes neither focus nor
 * clicks, so a tap reaches the grid's OnItemClickListener.
 */
public class YkAdapter extends BaseAdapter {
	private List<Ykdata> ykdatas;
	private LayoutInflater inflater;

	public YkAdapter(Context context, List<Ykdata> ykdatas) {
		this.ykdatas = ykdatas;
		inflater = LayoutInflater.from(context);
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Only a missing row is inflated. Focus, click and text are reset on every call, so a
		// recycled row shows this position's name and still lets the tap through to the grid.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.yk_juji_button, null);
		}
		Button bt = (Button) vi.findViewById(R.id.yk_juji_button_bt);
		bt.setFocusable(false);
		bt.setClickable(false);
		bt.setText(ykdatas.get(position).name);
		return vi;
	}
}
