/*
 * Declares a package-private class with no fields or methods.
 */
package com.weltevio.bustracker.widgets;

class EmptyPlaceholder {
}
