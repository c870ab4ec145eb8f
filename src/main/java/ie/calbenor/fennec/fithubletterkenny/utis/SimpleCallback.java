/*
 * Single-method callback that delivers the value a user picked.
 */
package ie.calbenor.fennec.fithubletterkenny.utis;

/**
 * Answer of a choice made by the user.
 */
public interface SimpleCallback<T> {
    void onSelection(T selection);
}
