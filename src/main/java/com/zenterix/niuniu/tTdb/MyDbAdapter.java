package com.zenterix.niuniu.tTdb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenterix.niuniu.R;
import com.zenterix.niuniu.sousuo.Data;
import com.zenterix.niuniu.sousuo.MyClickListener;

import java.util.ArrayList;

/**
 * Binds a list of Data to list_item rows showing the name with three buttons. Each button gets the
 * shared MyClickListener and its row position as tag. The listener therefore learns the row from
 * the tag and the action from which button fired. Recycled rows reuse their views through a
 * ViewHolder kept as the row's tag.
 */
public class MyDbAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; callers that change it must call notifyDataSetChanged to
     * refresh rows.
     */
    private ArrayList<Data> mArrayList;
    private Context context;
    private LayoutInflater inflater;
    private MyClickListener mListener;

    public MyDbAdapter(Context context, ArrayList<Data> mArrayList,MyClickListener mListener) {
        super();
        this.context = context;
        this.mArrayList = mArrayList;
        inflater = LayoutInflater.from(context);
        this.mListener = mListener;
    }

    // 获取元素数量
    @Override
    public int getCount() {
        return mArrayList.size();
    }

    // 获取绑定元素
    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    // 获取元素id
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever earlier items are removed.
        return position;
    }

    // 获取数据并填充到ListView里
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder = null;

        // Inflates and looks up views only for a new row; recycled rows take them from the tag.
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.list_item, null);
            mHolder = new ViewHolder();
            mHolder.tv1 = (TextView) convertView
                    .findViewById(R.id.mylist2_tv1);
            mHolder.bf = (Button) convertView
                    .findViewById(R.id.list_item_bf);
            mHolder.xz = (Button) convertView
                    .findViewById(R.id.list_item_xz);
            mHolder.sc = (Button) convertView
                    .findViewById(R.id.list_item_sc);
            // Set once at inflation, so recycled rows keep this label.
            mHolder.sc.setText("删除");

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.tv1.setText(mArrayList.get(position).name);
        // Listener and tag are reset on every bind because a recycled row may still carry an
        // earlier position; the tag is a boxed Integer.
        mHolder.bf.setOnClickListener(mListener);
        mHolder.bf.setTag(position);
        mHolder.xz.setOnClickListener(mListener);
        mHolder.xz.setTag(position);
        mHolder.sc.setOnClickListener(mListener);
        mHolder.sc.setTag(position);
        return convertView;
    }

    /**
     * Caches the row's views so getView skips findViewById on recycled rows.
     */
    public class ViewHolder {
        public Button bf;
        public Button sc;
        public TextView tv1;
        public Button xz;

    }

}
