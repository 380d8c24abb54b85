package com.tellarix.device;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Hands Robolectric the resetters of the phone's stand-ins, which it calls only through a
 * ShadowProvider: between tests, the browser forgets the last test's history. The stand-ins
 * themselves are registered in robolectric.properties.
 */
public class PhoneShadows implements ShadowProvider {

	@Override
	public void reset(ClassTracker classTracker) {
		ShadowPhoneBrowser.reset();
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[0];
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Collections.emptyList();
	}
}
