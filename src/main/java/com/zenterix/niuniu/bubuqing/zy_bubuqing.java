package com.zenterix.niuniu.bubuqing;

/**
 * 综艺分类: dy_bubuqing on its own page.
 */
public class zy_bubuqing extends dy_bubuqing {
	public zy_bubuqing() {
		// Set in the constructor, so PageLoader fetches this page instead of the base one.
		url = "http://m.bubulai.com/zy/";
	}
}
