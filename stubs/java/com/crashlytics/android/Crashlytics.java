/*
 * Stand-in for Crashlytics (crash reporting, not rebuilt here): a plain stand-in kit that reports
 * nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
