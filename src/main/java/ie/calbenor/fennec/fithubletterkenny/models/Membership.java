/*
 * Maps a membership from the backend: id and name become columns, while the granted program ids
 * arrive as a plain list that Gson fills and ORMLite does not store.
 */
package ie.calbenor.fennec.fithubletterkenny.models;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable
public class Membership {

    @Expose
    @DatabaseField(id = true)
    public String id;

    @Expose
    @DatabaseField
    public String name;

    /**
     * Ids of the programs this membership grants; stored as ProgramMembership rows.
     */
    @Expose
    public List<String> programs;
}
