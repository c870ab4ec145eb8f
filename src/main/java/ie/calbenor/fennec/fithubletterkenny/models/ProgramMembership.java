/*
 * Join row that pairs one program with one membership granting it; fetchMemberships rebuilds all
 * of these rows on every sync.
 */
package ie.calbenor.fennec.fithubletterkenny.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links a program to a membership that grants it.
 */
@DatabaseTable
public class ProgramMembership {

    @DatabaseField(generatedId = true)
    public Long id;

    /**
     * This field is not refreshed on query, so a loaded row's program holds only its id.
     */
    @DatabaseField(foreign = true, columnName = "program_id", foreignColumnName = "id")
    public Program program;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "membership_id", foreignColumnName = "id")
    public Membership membership;
}
