/*
 * Shared base for bookable trainers and facilities: the id, name and owning branch are stored
 * columns, while categories is only read from JSON; subclasses supply their model class, picture
 * and category-link class.
 */
package ie.calbenor.fennec.fithubletterkenny.models;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

import ie.calbenor.fennec.fithubletterkenny.interfaces.IModel;

import java.util.List;

/**
 * Something a class can be held with: a trainer or a facility.
 */
public abstract class TimeBookable implements IModel {

    @Expose
    @DatabaseField(id = true)
    public String id;

    @Expose
    @DatabaseField
    public String name;

    /**
     * This field is auto-refreshed, so a queried row carries the full branch.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Branch branch;

    /**
     * Category ids as sent by the backend; not stored.
     */
    @Expose
    public List<String> categories;

    public abstract Class<? extends TimeBookable> getModel();

    public abstract String getPic();

    public abstract Class getCategoryRelationClass();
}
