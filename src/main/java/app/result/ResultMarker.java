/*
 * An empty interface with no methods, usable only as a type marker.
 */
package app.result;

public interface ResultMarker {}
