// Stand-in for Fabric's Kit (io.fabric.sdk.android, not served; the service is shut down): a part that
// Fabric.with starts.
package io.fabric.sdk.android;

/**
 * Declares no members here.
 */
public abstract class Kit {
}
