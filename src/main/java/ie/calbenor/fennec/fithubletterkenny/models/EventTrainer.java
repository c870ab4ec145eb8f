/*
 * Stores one row per trainer of a class; Event.save deletes a class's rows by event_id and
 * recreates them from the trainers it was given.
 */
package ie.calbenor.fennec.fithubletterkenny.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links a class to one of its trainers.
 */
@DatabaseTable
public class EventTrainer {

    @DatabaseField(generatedId = true)
    public Long id;

    /**
     * Not auto-refreshed: a link read back holds an Event with only its id set.
     */
    @DatabaseField(foreign = true, columnName = "event_id", foreignColumnName = "id")
    public Event event;

    /**
     * Auto-refreshed, so the trainer's stored fields are loaded with the link.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "trainer_id", foreignColumnName = "id")
    public User trainer;
}
