/*
 * Supplies an Object on request through its single method, so a lambda can implement it.
 */
package app.hook3;

public interface ValueProvider {
    Object getValue();
}
