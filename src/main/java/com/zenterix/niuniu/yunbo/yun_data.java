package com.zenterix.niuniu.yunbo;

/**
 * @see 实体类
 */
public class yun_data {
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 图片
	 */
	public String img;
	/**
	 * 视频ID
	 */
	public String id;
}
