/*
 * Holds update data: an int versionCode and the strings url, gg and content.
 */
package com.zenterix.niuniu.update;

public class update {
	public int versionCode;
	public String url;
	public String gg;
	public String content;
}
