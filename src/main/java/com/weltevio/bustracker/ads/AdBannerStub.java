/*
 * Declares an empty package-private class with no members.
 */
package com.weltevio.bustracker.ads;

class AdBannerStub {
}
