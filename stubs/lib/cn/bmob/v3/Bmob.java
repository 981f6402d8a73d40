/*
 * Local stand-in for the Bmob cloud SDK's Bmob class: there is no server. The tables live as
 * JSON files under the app's files dir (see Store).
 */
package cn.bmob.v3;

import android.content.Context;

public class Bmob {

	/** The app context, used by the store when a caller passes no context. */
	static Context context;

	/** No server to reach: the app id is not used. */
	public static void initialize(Context c, String appId) {
		context = c.getApplicationContext();
	}
}
