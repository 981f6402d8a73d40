package com.zenterix.niuniu.bmob;

import cn.bmob.v3.BmobObject;

public class bug extends BmobObject{
	String nr;

	public String getNr() {
		return nr;
	}

	public void setNr(String nr) {
		this.nr = nr;
	}
}
