/*
 * Stores key/value text pairs in a local table and looks values up by key.
 */
package ie.calbenor.fennec.fithubletterkenny.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.interfaces.IModel;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

@DatabaseTable
public class Word implements IModel {

    private static RuntimeExceptionDao<Word, String> dao = Core.instance.getDao(Word.class);

    @DatabaseField(generatedId = true)
    public Long id;
    @DatabaseField
    public String key;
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
     * Returns the value of the first row whose key matches, or null when none matches or the query
     * throws. With duplicate keys, which row comes first depends on the order the database returns
     * them.
     */
    public static String getValue(String key) {
        try {
            HashMap<String, Object> filter = new HashMap<>();
            filter.put("key", key);

            List<Word> words = dao.queryForFieldValues(filter);

            if (words != null && !words.isEmpty()) {
                return words.get(0).value;
            }
        } catch (Exception ex) {
            Timber.e(ex.getMessage());
        }
        return null;
    }

    /**
     * Removes every row by loading them all and deleting the whole list in one call.
     */
    public static void deleteAll() {
        dao.delete(dao.queryForAll());
    }

    public static boolean hasValues() {
        List<Word> words = dao.queryForAll();
        return words != null && words.size() > 0;
    }
}
