/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.weltevio.bustracker.activities;

class PlaceholderClass {
}
