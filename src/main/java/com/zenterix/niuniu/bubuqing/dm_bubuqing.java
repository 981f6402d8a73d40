package com.zenterix.niuniu.bubuqing;

/**
 * 动漫分类: dy_bubuqing on its own page.
 */
public class dm_bubuqing extends dy_bubuqing {
	public dm_bubuqing() {
		// Set in the constructor, so the PageLoader started later reads this page.
		url = "http://m.bubulai.com/dm/";
	}
}
