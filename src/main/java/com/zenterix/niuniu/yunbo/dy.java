package com.zenterix.niuniu.yunbo;

import cn.bmob.v3.BmobObject;

import java.util.List;

/**
 * Bmob record of the cloud lists. type holds the list it belongs to (1 or 2); url_type picks the
 * episode source: 3 reads url2, 4 reads url3 (a JSON object with a "data" array), any other value
 * reads url.
 */
public class dy extends BmobObject {
	/**
	 * These names match the keys of the stored records (see the JSON seeded in CloudTest), so
	 * renaming one loses that value on load.
	 */
	private String name;
	private String img;
	private String actor;
	private String briefing;
	/**
	 * Integer rather than int, so a record without the key keeps null here.
	 */
	private Integer type;
	private Integer url_type;
	private List<String> url;
	private List<String> url2;
	private String url3;

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getActor() {
		return actor;
	}

	public String getBriefing() {
		return briefing;
	}

	public Integer getUrl_type() {
		return url_type;
	}

	public List<String> getUrl() {
		return url;
	}

	public List<String> getUrl2() {
		return url2;
	}

	public String getUrl3() {
		return url3;
	}
}
