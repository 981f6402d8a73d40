/*
 * Shows the thunder download links as a five-column grid and opens a tapped one through an
 * ACTION_VIEW intent. onCreateView copies the activity's static thunderLinks into episodes once
 * per instance, empties the shared list, and reuses the cached view on later calls.
 */
package com.zenterix.niuniu.bubuqing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.Ykdata;
import com.zenterix.niuniu.yk.YkAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 迅雷
 */
public class Bubuqing_xl extends Fragment {
	private View rootView;

	private GridView gridView;
	private YkAdapter adapter;

	private ArrayList<Ykdata> episodes = new ArrayList<Ykdata>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.yk_juji, container, false);

			gridView = (GridView) rootView.findViewById(R.id.yk_juji_gridview);
			gridView.setNumColumns(5);// 设置列数
			// Only the first instance to run this finds entries, because the shared list is
			// emptied right after copying.
			if (BuBuQing_JianJie_FragmentActivity.thunderLinks.size() > 0) {
				for (int i = 0; i < BuBuQing_JianJie_FragmentActivity.thunderLinks.size(); i++) {
					Ykdata episode = new Ykdata();
					episode.name = BuBuQing_JianJie_FragmentActivity.thunderLinks.get(i).name;
					episode.url = BuBuQing_JianJie_FragmentActivity.thunderLinks.get(i).url;
					episodes.add(episode);
				}
				clearList(BuBuQing_JianJie_FragmentActivity.thunderLinks);
				adapter = new YkAdapter(getActivity(), episodes);
				gridView.setAdapter(adapter);
			} else {
				T.t(getActivity(), "暂无迅雷下载地址 可到频道中在线观看");
			}
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// If no app handles the thunder scheme, startActivity throws
				// ActivityNotFoundException, and this catch turns it into the toast.
				try {
					Uri uri = Uri.parse(episodes.get(position).url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
					T.t(getActivity(), "你还没有安装迅雷");
				}
			}
		});

		// The cached view is detached from its previous container, because a view can have only
		// one parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Empties the list by removing its own elements; an empty list is left untouched.
	 */
	private void clearList(List<?> list) {
		if (list.size() > 0) {
			list.removeAll(list);
		}
	}
}
