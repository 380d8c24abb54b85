package com.tellarix.systemheigthclear;

import android.content.Context;

/**
 * Stand-in for the ad SDK's quit pop-up ad; it shows nothing.
 */
public class QuitPopAd {

	private static final QuitPopAd INSTANCE = new QuitPopAd();

	public static QuitPopAd getInstance(Context context) {
		return INSTANCE;
	}

	public void show(Context context) {
	}
}
