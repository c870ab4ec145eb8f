/*
 * Stores the branch's rooms and supplies what TimeBookable asks of them: its own class as the
 * model, an image path under the branch base path, and no category link class.
 */
package ie.calbenor.fennec.fithubletterkenny.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.utis.AssetLoader;

/**
 * A room or area of the branch where classes are held.
 */
@DatabaseTable
public class Facility extends TimeBookable {

    /**
     * Taken from Core.instance when the class loads, so Core.onCreate must have run first.
     */
    private static RuntimeExceptionDao<Facility, String> dao = Core.instance.getDao(Facility.class);

    @Override
    public void save() {
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }

    @Override
    public Class<? extends TimeBookable> getModel() {
        return Facility.class;
    }

    @Override
    public String getPic() {
        return AssetLoader.basePath + "facilities/" + id + ".png";
    }

    @Override
    public Class getCategoryRelationClass() {
        // Facilities have no category link class, so null is returned.
        return null;
    }
}
