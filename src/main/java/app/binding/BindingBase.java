/*
 * Declares an empty abstract base class with no members or behaviour.
 */
package app.binding;

public abstract class BindingBase {
}
