/*
 * Stand-in for Fabric (crash reporting, not rebuilt here), see Fabric.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
