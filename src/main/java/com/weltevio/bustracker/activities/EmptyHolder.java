/*
 * Package-private class with no fields or methods.
 */
package com.weltevio.bustracker.activities;

class EmptyHolder
{
}
