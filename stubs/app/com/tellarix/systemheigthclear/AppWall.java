package com.tellarix.systemheigthclear;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's app wall screen: an empty activity. The app opens it only when the
 * ad service's config says "kai", which the AppConnect stand-in never does.
 */
public class AppWall extends Activity {
}
