/*
 * Binds a shared Vector of Data rows to list_item views, showing each row's name beside three
 * buttons. One MyClickListener handles every button, and each button's tag carries its row index
 * so the listener can find the row. When collectMode is false, the third button is relabelled for
 * deleting instead of collecting.
 */
package com.zenterix.niuniu.sousuo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenterix.niuniu.R;

import java.util.Vector;

public class MyAdapter extends BaseAdapter {
	/**
	 * The adapter reads this vector directly rather than a copy, so callers must call
	 * notifyDataSetChanged after changing it.
	 */
	private Vector<Data> mArrayList;
	private LayoutInflater inflater;
	private Context context;
	private MyClickListener mListener;
	private boolean collectMode = false;//默认收藏按钮


	public MyAdapter(Context c, Vector<Data> arrayList, MyClickListener listener, boolean collectMode) {
		this.context = c;
		this.mArrayList = arrayList;
		inflater = LayoutInflater.from(c);
		this.mListener = listener;
		this.collectMode = collectMode;


	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mArrayList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, null);
			holder = new ViewHolder();
			holder.tv1 = (TextView) convertView.findViewById(R.id.mylist2_tv1);
			holder.bf = (Button) convertView.findViewById(R.id.list_item_bf);//播放
			holder.xz = (Button) convertView.findViewById(R.id.list_item_xz);
			holder.sc = (Button) convertView.findViewById(R.id.list_item_sc);//删除或收藏

			// The label is set only when a view is first inflated and recycled views keep it,
			// which works because the mode is fixed for each adapter.
			if (!this.collectMode) {

				holder.sc.setText("删除");
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv1.setText(mArrayList.get(position).name);

		holder.bf.setOnClickListener(mListener);
		// Tags are reset on every bind because views are recycled for other rows, and a stale tag
		// would make a click act on the wrong row.
		holder.bf.setTag(position);
		holder.xz.setOnClickListener(mListener);
		holder.xz.setTag(position);


		holder.sc.setOnClickListener(mListener);
		holder.sc.setTag(position);

		return convertView;
	}

	public class ViewHolder {
		public TextView tv1;
		public Button bf,sc,xz;
	}

}
