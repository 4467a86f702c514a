/*
 * An empty interface: it declares no methods to implement.
 */
package app.hook3;

public interface Closeable {
}
