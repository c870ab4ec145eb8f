/*
 * Stores a category by id and name. Each save or delete fetches the DAO from Core.instance, so
 * loading this class needs no Core.
 */
package ie.calbenor.fennec.fithubletterkenny.models;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.interfaces.IModel;

@DatabaseTable
public class Category implements IModel {

    @Expose
    @DatabaseField(id = true)
    public String id;

    @Expose
    @DatabaseField
    public String name;

    @Override
    public void save() {
        Core.instance.getDao(Category.class).createOrUpdate(this);
    }

    @Override
    public void delete() {
        Core.instance.getDao(Category.class).delete(this);
    }
}
