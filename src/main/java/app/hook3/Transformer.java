/*
 * Maps one Object to another through its single method, so a lambda can implement it.
 */
package app.hook3;

public interface Transformer {
    Object apply(Object input);
}
