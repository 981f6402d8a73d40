/*
 * Supplies list rows from a FavoriteItem list shared with the caller, showing each item's name
 * with three buttons. getView inflates a row only when no recycled view is given, keeps its child
 * views in a ViewHolder stored as the row's tag, and then rebinds the text, the shared listener
 * and a position tag on each button. The listener reads that tag to find the entry. Count and
 * items come straight from the shared list, so the owner must call notifyDataSetChanged after
 * changing it.
 */
package v99;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenterix.niuniu.R;
import com.zenterix.niuniu.sousuo.MyClickListener;

import java.util.ArrayList;

public class Mv99Adapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<FavoriteItem> mArrayList;
	private MyClickListener mListener;

	public Mv99Adapter(Context context, ArrayList<FavoriteItem> mArrayList,
			MyClickListener listener) {
		this.context = context;
		this.mArrayList = mArrayList;
		inflater = LayoutInflater.from(context);
		this.mListener = listener;
	}

	public int getCount() {

		return mArrayList.size();
	}

	public Object getItem(int position) {

		return mArrayList.get(position);
	}

	public long getItemId(int position) {

		// The id is just the position, so it changes when earlier entries are removed.
		return position;
	}

	/**
	 * Recycled rows keep the tags of the entry they showed before, so every button's tag is reset
	 * on each call, not only on inflation.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, null);
			holder = new ViewHolder();
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.mylist2_tv1);
			holder.bf = (Button) convertView
					.findViewById(R.id.list_item_bf);
			holder.xz = (Button) convertView
					.findViewById(R.id.list_item_xz);
			holder.sc = (Button) convertView
					.findViewById(R.id.list_item_sc);
			// New rows relabel the third button as a delete action.
			holder.sc.setText("删除");
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv1.setText(mArrayList.get(position).name);
		holder.bf.setOnClickListener(mListener);
		holder.bf.setTag(position);

		holder.xz.setOnClickListener(mListener);
		holder.xz.setTag(position);
		holder.sc.setOnClickListener(mListener);
		holder.sc.setTag(position);

		return convertView;
	}

	private ViewHolder holder;

	public class ViewHolder {
		public TextView tv1;
		public Button bf;
		public Button sc;
		public Button xz;

	}
}
