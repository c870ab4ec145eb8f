/*
 * Stores the member's prepaid classes per program and adds them up. Each row holds a program id
 * and a class count; remainingFor totals the rows for one program, and Program.hasCredits relies
 * on that total.
 */
package ie.calbenor.fennec.fithubletterkenny.credits;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.interfaces.IModel;

/**
 * Classes of one program that the signed-in member has paid for in advance.
 */
@DatabaseTable
public class Credit implements IModel {

    /**
     * Taken from Core.instance when the class loads, so Core.onCreate must have run first.
     */
    private static RuntimeExceptionDao<Credit, String> dao = Core.instance.getDao(Credit.class);

    @Expose
    @DatabaseField(id = true)
    public String id;

    @Expose
    @SerializedName("program_id")
    @DatabaseField(columnName = "program_id")
    public String programId;

    @Expose
    @SerializedName("num_classes")
    @DatabaseField
    public int numClasses;

    @Override
    public void save() {
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }

    public static void deleteAll() {
        // Removes every credit, whatever its program.
        dao.delete(dao.queryForAll());
    }

    /**
     * Classes left on the stored credits for a program.
     */
    public static int remainingFor(String programId) {
        // For example, two rows for program p1 with 3 and 2 classes give 5, and a program with no
        // rows gives 0.
        int total = 0;
        // "program_id" is the column name set on programId, not the Java field name.
        for (Credit credit : dao.queryForEq("program_id", programId)) {
            total += credit.numClasses;
        }
        return total;
    }
}
