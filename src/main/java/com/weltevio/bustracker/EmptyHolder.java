/*
 * A final class with no fields, methods or declared constructors.
 */
package com.weltevio.bustracker;

public final class EmptyHolder { }
