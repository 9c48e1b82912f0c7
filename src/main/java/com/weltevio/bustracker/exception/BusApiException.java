/*
 * IOException subclass that adds no members; it has only the default no-argument constructor.
 */
package com.weltevio.bustracker.exception;

import java.io.IOException;

public class BusApiException extends IOException {}
