/*
 * Builds a bare TextView on each onCreateView from the static introduction field of
 * BuBuQing_JianJie_FragmentActivity. That field must be non-null before the fragment is shown,
 * since calling equals on null throws.
 */
package com.zenterix.niuniu.bubuqing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 简介: shows BuBuQing_JianJie_FragmentActivity.introduction as plain text, "无" when empty.
 */
public class bubuqing_JieShao extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView tv = new TextView(getActivity());
		// An empty introduction shows a placeholder instead of a blank page.
		if (BuBuQing_JianJie_FragmentActivity.introduction.equals("")) {
			tv.setText("无");
		} else {
			tv.setText(BuBuQing_JianJie_FragmentActivity.introduction);
		}
		return tv;
	}
}
