/*
 * Local stand-in for the Bmob cloud SDK's BmobUser: users (this class and its subclasses) are records
 * of the _User table in the local store (see Store). The current user is kept in memory.
 */
package cn.bmob.v3;

import android.content.Context;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.bmob.v3.listener.SaveListener;

public class BmobUser extends BmobObject {

	private String username;
	private String password;
	private String email;

	/** The logged-in user's objectId and the store it belongs to (each Robolectric test has its own files dir). */
	private static String currentId;
	private static File currentDir;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Finds the record with this username and password and makes it the current user; 101 otherwise. */
	public void login(Context context, final SaveListener listener) {
		int code = 101;
		String msg = "username or password incorrect.";
		try {
			JSONArray users = Store.read(context, "_User");
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				if (u.optString("username").equals(username) && u.optString("password").equals(password)) {
					Store.fill(this, u);
					currentId = objectId;
					currentDir = Store.dir(context);
					code = 0;
					break;
				}
			}
		} catch (Exception e) {
			code = STORE_ERROR;
			msg = e.toString();
		}
		reply(listener, code, msg);
	}

	/** Stores this user as a new _User record and makes it the current user; 202 when the username is taken. */
	public void signUp(Context context, final SaveListener listener) {
		int code = 0;
		String msg = null;
		try {
			JSONArray users = Store.read(context, "_User");
			for (int i = 0; i < users.length(); i++) {
				if (users.getJSONObject(i).optString("username").equals(username)) {
					code = 202;
					msg = "username '" + username + "' already taken.";
				}
			}
			if (code == 0) {
				objectId = Store.newId();
				createdAt = Store.now();
				updatedAt = createdAt;
				users.put(Store.toRecord(this));
				Store.write(context, "_User", users);
				currentId = objectId;
				currentDir = Store.dir(context);
			}
		} catch (Exception e) {
			code = STORE_ERROR;
			msg = e.toString();
		}
		reply(listener, code, msg);
	}

	private static void reply(final SaveListener listener, final int code, final String msg) {
		Store.post(new Runnable() {
			public void run() {
				if (code == 0) {
					listener.onSuccess();
				} else {
					listener.onFailure(code, msg);
				}
			}
		});
	}

	public static BmobUser getCurrentUser(Context context) {
		return getCurrentUser(context, BmobUser.class);
	}

	/** The current user's stored record as the given class; null when nobody is logged in. */
	public static <T> T getCurrentUser(Context context, Class<T> cls) {
		// Unlike the Bmob SDK, which keeps the logged-in user across app restarts, this stub
		// forgets it when the process ends or the files dir changes.
		if (currentId == null || !Store.dir(context).equals(currentDir)) {
			return null;
		}
		try {
			JSONArray users = Store.read(context, "_User");
			int i = Store.indexOf(users, currentId);
			return i == -1 ? null : Store.fromRecord(users.getJSONObject(i), cls);
		} catch (Exception e) {
			return null;
		}
	}
}
