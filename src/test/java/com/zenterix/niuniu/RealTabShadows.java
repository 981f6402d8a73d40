package com.zenterix.niuniu;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabActivity/TabHost shadows never start a tab's activity. These empty shadows,
 * registered in robolectric.properties, let the framework's own code run, so MainActivity's tabs
 * really start HomePage, Channel, Search and Personal.
 */
public final class RealTabShadows {
	/**
	 * Only a holder for the shadow classes; it is never instantiated.
	 */
	private RealTabShadows() {
	}

	/**
	 * The bodies are empty, so no method is replaced and the framework's own code runs under
	 * ShadowActivity.
	 */
	@Implements(android.app.ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(className = "android.widget.TabHost$TabSpec")
	public static class RealTabSpec {
	}

	/** Starting a tab's activity asks whether it targets the SDK sandbox, which Robolectric can't answer: no. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(android.content.Context context, android.content.Intent intent) {
			// false makes every tab intent an ordinary activity start.
			return false;
		}
	}
}
