/*
 * Contract for models that write or remove their own row in the local database.
 */
package ie.calbenor.fennec.fithubletterkenny.interfaces;

/**
 * A model stored in the local database.
 */
public interface IModel {
    void save();

    void delete();
}
