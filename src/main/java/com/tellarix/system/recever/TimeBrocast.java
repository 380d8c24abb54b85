/*
 * Broadcast receiver that takes no action on any intent it receives.
 */
package com.tellarix.system.recever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeBrocast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		 
	}

}
