/*
 * Stores the namespace's branches by id and hands back every stored branch for picking one.
 */
package ie.calbenor.fennec.fithubletterkenny.models;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.interfaces.IModel;

import java.util.List;

/**
 * A gym of the namespace.
 */
@DatabaseTable
public class Branch implements IModel {

    /**
     * Taken from Core.instance when the class loads, so Core.onCreate must have run first.
     */
    private static RuntimeExceptionDao<Branch, String> dao = Core.instance.getDao(Branch.class);

    @Expose
    @DatabaseField(id = true)
    public String id;

    @Expose
    @DatabaseField
    public String name;

    @Expose
    @DatabaseField
    public String address;

    @Override
    public void save() {
        // A branch with the same id replaces the stored row.
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }

    public static List<Branch> allBranches() {
        // Returns every stored row, in no order set by the code.
        return dao.queryForAll();
    }
}
