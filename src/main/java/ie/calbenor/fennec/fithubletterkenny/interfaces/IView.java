/*
 * Lets any view be repainted with the current theme through one call.
 */
package ie.calbenor.fennec.fithubletterkenny.interfaces;

/**
 * A view that paints itself with the current theme.
 */
public interface IView {
    void paint();
}
