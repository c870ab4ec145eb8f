/*
 * Stores the selected branch's settings as name, key and value rows and looks single values up by
 * name and key; getCurrency is one such lookup with an empty default.
 */
package ie.calbenor.fennec.fithubletterkenny.models;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.interfaces.IModel;

import java.util.HashMap;
import java.util.List;

/**
 * One setting of the selected branch: a value under a name (its group) and a key.
 */
@DatabaseTable
public class Config implements IModel {

    /**
     * Generated by the database, and the backend sends no id, so createOrUpdate on a fresh object
     * always inserts; saving the same name and key twice leaves two rows.
     */
    @DatabaseField(generatedId = true)
    public Long id;

    @Expose
    @DatabaseField
    public String name;

    @Expose
    @DatabaseField
    public String key;

    @Expose
    @DatabaseField
    public String value;

    @Override
    public void save() {
        Core.instance.getDao(Config.class).createOrUpdate(this);
    }

    @Override
    public void delete() {
        Core.instance.getDao(Config.class).delete(this);
    }

    /**
     * The first value stored under name and key, or null.
     */
    public static String getValue(Core core, String name, String key) {
        HashMap<String, Object> filter = new HashMap<>();
        filter.put("name", name);
        filter.put("key", key);
        // When several rows share the name and key, the first one returned wins.
        List<Config> configs = core.<Config, Long>getDao(Config.class).queryForFieldValues(filter);
        return configs.isEmpty() ? null : configs.get(0).value;
    }

    /**
     * The currency symbol put before prices; empty when the branch has none.
     */
    public static String getCurrency(Core core) {
        String currency = getValue(core, "general", "currency");
        // For example, with no "general"/"currency" row the result is "".
        return currency != null ? currency : "";
    }
}
