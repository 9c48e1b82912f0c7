// Stand-in for the Vpon ad SDK's VpadnAd (com.vpadn.ads): an ad that the listener callbacks name.
package com.vpadn.ads;

/**
 * Declares no methods here.
 */
public interface VpadnAd {
}
