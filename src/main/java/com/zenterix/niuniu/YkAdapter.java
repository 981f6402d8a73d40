package com.zenterix.niuniu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.Vector;

public class YkAdapter extends BaseAdapter
{

	private Context context;
	private Vector<Ykdata> ykdatas;

	private ImageLoader imageLoader;

	private LayoutInflater inflater = null;

	public YkAdapter(Context context, Vector<Ykdata> ykdatas,
			ImageLoader imageLoader)
	{
		this.context = context;
		this.ykdatas = ykdatas;

		inflater = LayoutInflater.from(context);

		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount()
	{
		return ykdatas.size();
	}
	
	@Override
	public Object getItem(int i)
	{
		return ykdatas.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int i, View view, ViewGroup viewgroup)
	{
		View vi = view;
		if (view == null)
		{
			vi = inflater.inflate(R.layout.home_time, null);
		}

		TextView tv_name = (TextView) vi.findViewById(R.id.id_yk_tv_time);
		tv_name.setText(ykdatas.get(i).name);

		NetworkImageView mnImageView = (NetworkImageView) vi
				.findViewById(R.id.id_yk_mm_time);
		mnImageView.setImageUrl(ykdatas.get(i).im, imageLoader);

		return vi;
	}

}
