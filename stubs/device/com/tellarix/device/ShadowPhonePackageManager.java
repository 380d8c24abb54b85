/*
 * Unlike Android, this ignores freeStorageSize and the volume. It zeroes every cache in
 * Robolectric's stats, then tells the observer it succeeded, with a null package name.
 */
package com.tellarix.device;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Stands in for the phone's freeStorageAndNotify, which does nothing under Robolectric: it frees
 * every app's cache, then calls the observer back, as the phone does.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowPhonePackageManager extends ShadowApplicationPackageManager {

	@Implementation
	protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
		freeStorageAndNotify(null, freeStorageSize, observer);
	}

	@Implementation
	protected void freeStorageAndNotify(String volumeUuid, long freeStorageSize, IPackageDataObserver observer) {
		Map<String, PackageStats> stats = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap");
		for (PackageStats packageStats : stats.values()) {
			packageStats.cacheSize = 0;
		}
		if (observer != null) {
			try {
				observer.onRemoveCompleted(null, true);
			} catch (RemoteException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
