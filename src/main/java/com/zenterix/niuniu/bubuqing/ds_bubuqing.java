package com.zenterix.niuniu.bubuqing;

/**
 * 电视剧分类: dy_bubuqing on its own page.
 */
public class ds_bubuqing extends dy_bubuqing {
	public ds_bubuqing() {
		// Set in the constructor, before onCreateView starts the first load.
		url = "http://m.bubulai.com/ds/";
	}
}
