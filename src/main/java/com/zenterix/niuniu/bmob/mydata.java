package com.zenterix.niuniu.bmob;

import cn.bmob.v3.BmobObject;

/**
 * Bmob record of the cloud search. Every field is Base64 text; the four hash parts joined give the
 * file list the row opens.
 */
public class mydata extends BmobObject {
	private String name;
	private String hash;
	private String hash2;
	private String hash3;
	private String hash4;

	/**
	 * The getters return the stored Base64 text as is; decoding is left to the caller.
	 */
	public String getName() {
		return name;
	}

	public String getHash() {
		return hash;
	}

	public String getHash2() {
		return hash2;
	}

	public String getHash3() {
		return hash3;
	}

	public String getHash4() {
		return hash4;
	}
}
