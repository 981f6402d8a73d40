/*
 * Plain holder for one search result row; every field starts as an empty string.
 */
package com.zenterix.niuniu.sousuo;

public class Data {
	public String name = "";
	public String type = "";
	public String magnet = "";//磁力链
	public String thunder= "";// 	迅雷链接
	public String url = "";
}
