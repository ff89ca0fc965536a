/*
 * Marker interface with no members, so implementing it requires no methods.
 */
package com.allerel.ptt.domain.service;

public interface DaoMarker {

}
