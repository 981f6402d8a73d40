/*
 * Local stand-in for the Bmob cloud SDK's BmobObject: a record of the table named by the subclass,
 * kept in the local store (see Store).
 */
package cn.bmob.v3;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject {

	/** Code given to a listener when the local store cannot be read or written. */
	static final int STORE_ERROR = 9015;

	String objectId;
	String createdAt;
	String updatedAt;

	public String getObjectId() {
		return objectId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	/** Adds this object as a new record with a new objectId and createdAt. */
	public void save(Context context, final SaveListener listener) {
		// File work runs on the calling thread and only the listener is posted; the Bmob SDK saves
		// in the background.
		try {
			String table = Store.table(getClass());
			JSONArray records = Store.read(context, table);
			objectId = Store.newId();
			createdAt = Store.now();
			updatedAt = createdAt;
			records.put(Store.toRecord(this));
			Store.write(context, table, records);
		} catch (final Exception e) {
			Store.post(new Runnable() {
				public void run() {
					listener.onFailure(STORE_ERROR, e.toString());
				}
			});
			return;
		}
		Store.post(new Runnable() {
			public void run() {
				listener.onSuccess();
			}
		});
	}

	/** Writes the fields set on this object into its stored record (by objectId); 101 when absent. */
	public void update(Context context, final UpdateListener listener) {
		int code = 101;
		String msg = "object not found for " + objectId + ".";
		try {
			String table = Store.table(getClass());
			JSONArray records = Store.read(context, table);
			int i = Store.indexOf(records, objectId);
			if (i != -1) {
				JSONObject rec = records.getJSONObject(i);
				JSONObject set = Store.toRecord(this);
				for (java.util.Iterator<String> keys = set.keys(); keys.hasNext();) {
					String key = keys.next();
					if (!key.equals("objectId") && !key.equals("createdAt") && !key.equals("updatedAt")) {
						rec.put(key, set.get(key));
					}
				}
				updatedAt = Store.now();
				rec.put("updatedAt", updatedAt);
				Store.write(context, table, records);
				code = 0;
			}
		} catch (Exception e) {
			code = STORE_ERROR;
			msg = e.toString();
		}
		final int c = code;
		final String m = msg;
		Store.post(new Runnable() {
			public void run() {
				if (c == 0) {
					listener.onSuccess();
				} else {
					listener.onFailure(c, m);
				}
			}
		});
	}
}
