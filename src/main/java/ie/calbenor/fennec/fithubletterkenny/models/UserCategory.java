/*
 * Links a User to a Category as one table row; User.save() deletes and recreates these rows
 * whenever the user's category list is set.
 */
package ie.calbenor.fennec.fithubletterkenny.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.interfaces.IModel;

@DatabaseTable
public class UserCategory extends CategoryRelation implements IModel {

    private static RuntimeExceptionDao<UserCategory, String> dao = Core.instance.getDao(UserCategory.class);

    /**
     * Stored as the related_id column, which User.save() queries to find a user's links.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public User related;

    @Override
    public void save() {
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }
}
