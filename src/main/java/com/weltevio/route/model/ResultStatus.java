/*
 * Outcome codes for a remote lookup: statuses read from a response, plus local ParseError and
 * NetworkError.
 */
package com.weltevio.route.model;

public enum ResultStatus {
  
  None,
  OK,
  NotFound,
  ZeroResults,
  MaxWaypointsExceed,
  InvalidRequest,
  OverQueryLimit,
  RequestDenied,
  UnknownError,
  ParseError,
  NetworkError;
  
  public static ResultStatus fromString(String s) {
    // Upper-casing and stripping underscores lets "ZERO_RESULTS" and "zero_results" both match
    // ZeroResults; an unmatched string gives None, and null throws a NullPointerException.
    s = s.toUpperCase().replace("_", "");
    return s.equals("OK") ? ResultStatus.OK :
           s.equals("NOTFOUND") ? ResultStatus.NotFound :
           s.equals("ZERORESULTS") ? ResultStatus.ZeroResults :
           s.equals("MAXWAYPOINTSEXCEED") ? ResultStatus.MaxWaypointsExceed :
           s.equals("INVALIDREQUEST") ? ResultStatus.InvalidRequest :
           s.equals("OVERQUERYLIMIT") ? ResultStatus.OverQueryLimit :
           s.equals("REQUESTDENIED") ? ResultStatus.RequestDenied :
           s.equals("UNKNOWNERROR") ? ResultStatus.UnknownError :
           s.equals("PARSEERROR") ? ResultStatus.ParseError :
           s.equals("NETWORKERROR") ? ResultStatus.NetworkError :
           ResultStatus.None;
  }
  
}
