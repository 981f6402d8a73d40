package com.zenterix.niuniu.bmob;

import cn.bmob.v3.BmobUser;

public class MyUser extends BmobUser{
	private String pword_s;
	private String imei;
	private String jhm;
	private String bangding;
	private String vip_cao;

	public String getJhm() {
		return jhm;
	}

	public void setJhm(String jhm) {
		this.jhm = jhm;
	}
	
	public String getPword_s() {
		return pword_s;
	}

	public void setPword_s(String pword_s) {
		this.pword_s = pword_s;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getBangding() {
		return bangding;
	}

	public void setBangding(String bangding) {
		this.bangding = bangding;
	}

	public String getVip_cao() {
		return vip_cao;
	}

	public void setVip_cao(String vip_cao) {
		this.vip_cao = vip_cao;
	}

}
