/*
 * Shared columns for link rows: a generated id and a Category that is loaded in full when the row
 * is read.
 */
package ie.calbenor.fennec.fithubletterkenny.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the rows that link a model to a Category.
 */
public abstract class CategoryRelation {

    @DatabaseField(generatedId = true)
    public Long id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Category category;
}
