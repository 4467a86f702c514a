package app.util;

/**
 * Declares nothing itself; every member comes from ArrayUtilsBase.
 */
public abstract class ArrayUtils extends ArrayUtilsBase {
}
