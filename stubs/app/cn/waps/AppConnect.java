package cn.waps;

import android.content.Context;

/**
 * Stand-in for the ad SDK's AppConnect, which no registry serves. It shows no ads and no
 * feedback screen; getConfig answers the default, so the app's ad paths stay hidden.
 */
public class AppConnect {

	private static final AppConnect INSTANCE = new AppConnect();

	public static AppConnect getInstance(Context context) {
		return INSTANCE;
	}

	public void initAdInfo() {
	}

	public void initPopAd(Context context) {
	}

	public void showFeedback(Context context) {
	}

	public String getConfig(String key, String defaultValue) {
		return defaultValue;
	}

	public void close() {
	}
}
