package com.tellarix.systemheigthclear;

import android.widget.SlidingDrawer;

/**
 * Stand-in for the ad SDK's sliding ad wall; it has no drawer, so slideWallDrawer stays null.
 */
public class SlideWall {

	private static final SlideWall INSTANCE = new SlideWall();

	public SlidingDrawer slideWallDrawer;

	public static SlideWall getInstance() {
		return INSTANCE;
	}

	public void closeSlidingDrawer() {
	}
}
