/*
 * Declares an empty interface with no members, usable only as a type.
 */
package bean.introspect;

public interface ParamMarker
{
}
