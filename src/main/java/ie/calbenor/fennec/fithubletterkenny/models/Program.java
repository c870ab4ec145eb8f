/*
 * Holds one program the branch runs and records whether the signed-in member may book it without
 * credits. save works that flag out from the member's plan and the stored ProgramMembership links,
 * then writes the row; hasCredits asks Credit for the classes left on the program. The flag
 * reflects whoever was signed in at the last save, so it changes only when the program is saved
 * again.
 */
package ie.calbenor.fennec.fithubletterkenny.models;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.credits.Credit;
import ie.calbenor.fennec.fithubletterkenny.interfaces.IModel;

import java.util.HashMap;

/**
 * A kind of class that the branch runs, such as Spinning.
 */
@DatabaseTable
public class Program implements IModel {

    /**
     * Taken from Core.instance when the class loads, so Core.onCreate must have run first.
     */
    private static RuntimeExceptionDao<Program, String> dao = Core.instance.getDao(Program.class);

    @Expose
    @DatabaseField(id = true)
    public String id;

    @Expose
    @DatabaseField
    public String name;

    @Expose
    @DatabaseField
    public String description;

    @Expose
    @DatabaseField
    public double price;

    /**
     * Whether the signed-in member may book this program without a credit; worked out on save.
     */
    @DatabaseField
    public boolean isAllowed;

    /**
     * Works out isAllowed for the signed-in member before the row is written: with nobody signed
     * in (booking leads to signing in) or a member with no plan (pay as you go), the program is
     * allowed; otherwise only when the member's membership grants it.
     */
    @Override
    public void save() {
        User user = Core.instance.user;
        isAllowed = user == null || user.userMembership == null;
        // A plan whose membership is null skips the query and leaves isAllowed false.
        if (!isAllowed && user.userMembership.membership != null) {
            HashMap<String, Object> filter = new HashMap<>();
            filter.put("program_id", id);
            filter.put("membership_id", user.userMembership.membership.id);
            // For example, program p1 under membership m1 is allowed only if a ProgramMembership
            // row holds both ids.
            isAllowed = !Core.instance.getDao(ProgramMembership.class).queryForFieldValues(filter).isEmpty();
        }
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }

    /**
     * Whether the signed-in member holds a credit for this program.
     */
    public boolean hasCredits() {
        // True when the program's credits add up to at least one class; no rows give 0 and so
        // false.
        return Credit.remainingFor(id) > 0;
    }
}
