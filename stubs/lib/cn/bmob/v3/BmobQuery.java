/*
 * Local stand-in for the Bmob cloud SDK's BmobQuery: queries the tables of the local store (see Store).
 * The record type comes from the listener's generic type (count is given the class).
 */
package cn.bmob.v3;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;

public class BmobQuery<T> {

	/** Conditions, all must hold: {key, value, "=" or "contains"}. */
	private List<String[]> wheres = new ArrayList<String[]>();
	private String order;
	private int skip = 0;
	private int limit = 10;

	public void addWhereEqualTo(String key, Object value) {
		// Values are compared as text, so 1 matches "1"; the Bmob server compares by type.
		wheres.add(new String[] { key, String.valueOf(value), "=" });
	}

	public void addWhereContains(String key, String value) {
		wheres.add(new String[] { key, value, "contains" });
	}

	/** A field name (createdAt, updatedAt or any other); a leading "-" sorts descending. */
	public void order(String order) {
		this.order = order;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/** The records of the table that meet every condition, in order. */
	private List<JSONObject> match(Context context, Class<?> cls) throws Exception {
		JSONArray records = Store.read(context, Store.table(cls));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < records.length(); i++) {
			JSONObject rec = records.getJSONObject(i);
			boolean ok = true;
			for (String[] w : wheres) {
				String v = rec.isNull(w[0]) ? null : rec.get(w[0]).toString();
				ok = ok && v != null && (w[2].equals("=") ? v.equals(w[1]) : v.contains(w[1]));
			}
			if (ok) {
				list.add(rec);
			}
		}
		if (order != null) {
			final boolean desc = order.startsWith("-");
			final String key = desc ? order.substring(1) : order;
			Collections.sort(list, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					Object x = a.opt(key);
					Object y = b.opt(key);
					int c;
					if (x instanceof Number && y instanceof Number) {
						c = Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
					} else {
						c = (x == null ? "" : x.toString()).compareTo(y == null ? "" : y.toString());
					}
					return desc ? -c : c;
				}
			});
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public void findObjects(Context context, final FindListener<T> listener) {
		final List<T> results = new ArrayList<T>();
		String error = null;
		try {
			Class<?> cls = Store.typeOf(listener);
			List<JSONObject> list = match(context, cls);
			for (int i = Math.max(skip, 0); i < list.size() && results.size() < limit; i++) {
				results.add((T) Store.fromRecord(list.get(i), cls));
			}
		} catch (Exception e) {
			error = e.toString();
		}
		final String msg = error;
		Store.post(new Runnable() {
			public void run() {
				if (msg == null) {
					listener.onSuccess(results);
				} else {
					listener.onError(BmobObject.STORE_ERROR, msg);
				}
			}
		});
	}

	public void count(Context context, Class<T> cls, final CountListener listener) {
		int n = 0;
		String error = null;
		try {
			n = match(context, cls).size();
		} catch (Exception e) {
			error = e.toString();
		}
		final int count = n;
		final String msg = error;
		Store.post(new Runnable() {
			public void run() {
				if (msg == null) {
					listener.onSuccess(count);
				} else {
					listener.onFailure(BmobObject.STORE_ERROR, msg);
				}
			}
		});
	}

	/** The record with this objectId (the conditions do not apply); 101 when absent. */
	@SuppressWarnings("unchecked")
	public void getObject(Context context, String objectId, final GetListener<T> listener) {
		T found = null;
		int code = 101;
		String error = "object not found for " + objectId + ".";
		try {
			Class<?> cls = Store.typeOf(listener);
			JSONArray records = Store.read(context, Store.table(cls));
			int i = Store.indexOf(records, objectId);
			if (i != -1) {
				found = (T) Store.fromRecord(records.getJSONObject(i), cls);
			}
		} catch (Exception e) {
			code = BmobObject.STORE_ERROR;
			error = e.toString();
		}
		final T result = found;
		final int c = code;
		final String msg = error;
		Store.post(new Runnable() {
			public void run() {
				if (result != null) {
					listener.onSuccess(result);
				} else {
					listener.onFailure(c, msg);
				}
			}
		});
	}
}
