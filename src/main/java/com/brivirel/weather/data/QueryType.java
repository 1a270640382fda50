package com.brivirel.weather.data;

/**
 * This enumeration contains all of the query types providers.
 */
public enum QueryType {
  /**
   * Kinds of location query; each selects its own list of configured endpoints.
   */
  DIRECT,
  REVERSE,
  AUTOCOMPLETE,
  ID
}
