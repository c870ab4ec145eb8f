/*
 * Stores a user's membership plan with a locally generated numeric id, along with its dates,
 * price, plan type and class counts from JSON. The JSON carries only string ids for the
 * membership, subscription plan and group. User.save() turns membershipId and membershipGroupId
 * into foreign references before writing the plan.
 */
package ie.calbenor.fennec.fithubletterkenny.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.interfaces.IModel;

import java.util.Date;

@DatabaseTable
public class UserPlan implements IModel {

    private static RuntimeExceptionDao<UserPlan, String> dao = Core.instance.getDao(UserPlan.class);

    /**
     * Generated by the database, so saving a plan whose id is null inserts a new row.
     */
    @DatabaseField(generatedId = true)
    public Long id;

    @Expose
    @DatabaseField
    public Date startDate;

    @Expose
    @DatabaseField
    public Date expiryDate;

    @Expose
    @SerializedName("price")
    @DatabaseField
    public Float price;

    @Expose
    @DatabaseField
    public String type;

    @Expose
    @SerializedName("num_classes")
    @DatabaseField
    public Integer numClasses;

    @Expose
    @SerializedName("boooked_events")
    @DatabaseField
    public Integer bookedEvents;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Membership membership;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public SubscriptionPlan subscriptionPlan;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public MembershipGroup membershipGroup;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public User user;

    /**
     * The JSON "_id" is the membership's id, not this row's id; it has no column and so is not
     * stored.
     */
    @Expose
    @SerializedName("_id")
    public String membershipId;

    @Expose
    public String subscriptionPlanId;

    @Expose
    public String membershipGroupId;

    @Override
    public void save() {
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }
}
