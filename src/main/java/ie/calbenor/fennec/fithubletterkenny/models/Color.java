/*
 * Keeps the selected branch's theme colours by id and turns an id into a colour int, falling back
 * to the app's own colour resources when the branch has none for that id.
 */
package ie.calbenor.fennec.fithubletterkenny.models;

import android.content.res.Resources;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.interfaces.IModel;

/**
 * A theme colour of the selected branch, as "#AARRGGBB" or "#RRGGBB".
 */
@DatabaseTable
public class Color implements IModel {

    /**
     * Taken from Core.instance when the class loads, so Core.onCreate must have run first.
     */
    private static RuntimeExceptionDao<Color, String> dao = Core.instance.getDao(Color.class);

    @Expose
    @DatabaseField(id = true)
    public String id;

    @Expose
    @DatabaseField
    public String value;

    @Override
    public void save() {
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }

    /**
     * The branch's colour for the id, else the app's own colour resource of that name.
     *
     * @throws Resources.NotFoundException when neither has the id.
     */
    public static int getById(String id) {
        Color color = dao.queryForId(id);
        if (color != null) {
            // For example, "#FF0000" gives 0xFFFF0000; a value in neither form makes parseColor
            // throw IllegalArgumentException.
            return android.graphics.Color.parseColor(color.value);
        }
        Resources resources = Core.instance.getResources();
        // getIdentifier returns 0 when no colour resource has that name.
        int res = resources.getIdentifier(id, "color", Core.instance.getPackageName());
        if (res == 0) {
            throw new Resources.NotFoundException("No colour " + id);
        }
        return resources.getColor(res);
    }
}
