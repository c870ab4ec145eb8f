/*
 * Stores gym users in a local ORMLite table and fetches them from the backend REST service through
 * Retrofit callbacks. save() prepares a user before writing it: it sets the current branch, builds
 * the display name from the first and last names, and copies the signed-in user's password. It
 * also resolves the membership, group, card and category references, storing placeholder rows for
 * any that are missing and asking the sync helper to fetch them. getById and getMemberById read
 * the local table first and fall back to the network only on a miss, reporting through
 * SyncCallback. logout clears session state, and loadCredits replaces the locally stored credits.
 */
package ie.calbenor.fennec.fithubletterkenny.models;

import com.facebook.login.LoginManager;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.adapters.BackendAdapter;
import ie.calbenor.fennec.fithubletterkenny.adapters.responses.CreditResponse;
import ie.calbenor.fennec.fithubletterkenny.adapters.responses.UserResponse;
import ie.calbenor.fennec.fithubletterkenny.credits.Credit;
import ie.calbenor.fennec.fithubletterkenny.utis.AssetLoader;
import ie.calbenor.fennec.fithubletterkenny.utis.SyncCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

@DatabaseTable
public class User extends TimeBookable {

    /**
     * Initialised when the class loads, so Core.instance must already exist and provide a DAO
     * before any User is touched.
     */
    private static RuntimeExceptionDao<User, String> dao = Core.instance.getDao(User.class);

    @Expose
    @DatabaseField
    public String login;

    @Expose
    @DatabaseField
    public String firstName;

    @Expose
    @DatabaseField
    public Type type;

    @Expose
    @DatabaseField
    public String email;

    @Expose
    @DatabaseField
    public String lastName;

    @Expose
    @DatabaseField
    public String phone;

    @Expose
    @DatabaseField
    public String experience;

    @Expose
    @DatabaseField
    public String password;

    @Expose
    @SerializedName("PAYGPAYMENT")
    @DatabaseField
    public boolean paygPaymentTerm;

    @Expose
    @SerializedName("MEMBERPURCHASE")
    @DatabaseField
    public boolean memberPurchaseTerm;

    @Expose
    @SerializedName("WAIVER")
    @DatabaseField
    public boolean waiverTerm;

    @Expose
    @DatabaseField
    public String deviceId;

    /**
     * Has no column, so it is only carried in JSON; save() turns it into paymentMethod and then
     * clears it.
     */
    @Expose
    @SerializedName("stripe_cc_token")
    public String cardToken;

    @Expose
    @SerializedName("membership")
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public UserPlan userMembership;

    /**
     * Filled in by save() from cardToken rather than read directly from JSON.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public PaymentMethod paymentMethod;

    @DatabaseField
    @Expose
    public String accessBarcode;


    @Override
    public void save() {
        // Every full save overwrites the user's branch with the app's currently selected branch.
        this.branch = Core.instance.branch;

        User current = Core.instance.user;

        // Builds the display name. Example: "Ann" and "Lee" give "Ann Lee"; null and "Lee" give ""
        // and then "Lee"; if both are null, name keeps its previous value.
        if (this.firstName != null) {
            this.name = this.firstName;
        } else if (this.lastName != null) {
            this.name = "";
        }

        if (this.lastName != null) {
            if (this.name == null) {
                this.name = "";
            } else if (!this.name.isEmpty()) {
                this.name += " ";
            }
            this.name += this.lastName;
        }

        // While someone is signed in, their password overwrites whatever this object held; with
        // nobody signed in, the object's own value stays.
        if (current != null) {
            this.password = current.password;
        }

        // Only plans that have a type other than "payg" are kept, and that plan row is written
        // before the user so the user's foreign key points to a stored plan. A missing plan, a
        // missing type or "payg" clears the reference instead.
        if (this.userMembership != null && this.userMembership.type != null && !this.userMembership.type.equals("payg")) {
            // Membership
            if (this.userMembership.membershipId != null) {

                // A missing Membership is stored as a stub holding only its id so the reference
                // resolves, and a background fetch is requested with no callback to fill it in
                // later.
                this.userMembership.membership = Core.instance.getDao(Membership.class).queryForId(this.userMembership.membershipId);
                if (userMembership.membership == null) {
                    this.userMembership.membership = new Membership();
                    this.userMembership.membership.id = this.userMembership.membershipId;
                    Core.instance.getDao(Membership.class).createOrUpdate(this.userMembership.membership);
                    Core.instance.syncHelper.fetchMemberships(null);
                }
            }

            // MembershipGroup
            if (this.userMembership.membershipGroupId != null) {
                // Same stub-and-fetch handling as for the membership, applied to the group.
                this.userMembership.membershipGroup = Core.instance.getDao(MembershipGroup.class).queryForId(this.userMembership.membershipGroupId);
                if (this.userMembership.membershipGroup == null) {
                    this.userMembership.membershipGroup = new MembershipGroup();
                    this.userMembership.membershipGroup.id = this.userMembership.membershipGroupId;
                    Core.instance.getDao(MembershipGroup.class).createOrUpdate(this.userMembership.membershipGroup);
                    Core.instance.syncHelper.fetchMembershipGroups(null);
                }
            }

            // Save
            Core.instance.getDao(UserPlan.class).createOrUpdate(this.userMembership);

        } else {
            this.userMembership = null;
        }

        // PaymentMethod
        if (this.cardToken != null && !this.cardToken.isEmpty() && this.type != null && this.type.equals(Type.MEMBER)) {
            // For members, the card token doubles as the PaymentMethod id. On a miss, a stub with
            // that id is attached and fetchCardByToken is asked to load the card.
            this.paymentMethod = Core.instance.getDao(PaymentMethod.class).queryForId(this.cardToken);
            if (this.paymentMethod == null) {
                this.paymentMethod = new PaymentMethod();
                this.paymentMethod.id = this.cardToken;
                Core.instance.syncHelper.fetchCardByToken(this.cardToken, null);
            }
            // Clearing the token means a later save skips this lookup and keeps the paymentMethod
            // already set.
            this.cardToken = null;
        }

        // When a list of category ids is present, all existing links for this user are deleted and
        // rebuilt, so stored links match the list exactly. An empty list removes every link, and a
        // null list leaves the links untouched.
        if (this.categories != null) {
            // related_id is the column ORMLite creates for UserCategory.related.
            List<UserCategory> userCategories = Core.instance.getDao(UserCategory.class).queryForEq("related_id", this.id);
            for (UserCategory userCategory : userCategories) {
                userCategory.delete();
            }

            for (String categoryId : this.categories) {

                Category curr = Core.instance.getDao(Category.class).queryForId(categoryId);

                // An unknown category id is saved as a stub and a category refresh is requested; a
                // separate request is made for each missing id.
                if (curr == null) {
                    curr = new Category();
                    curr.id = categoryId;
                    curr.save();
                    Core.instance.syncHelper.fetchCategoriesForModel("users", null);
                }

                UserCategory userCategory = new UserCategory();
                userCategory.category = curr;
                userCategory.related = this;
                userCategory.save();
            }
        }

        // Written last, after its plan, references and category links are in place.
        dao.createOrUpdate(this);
    }

    /**
     * Writes the row exactly as received, without the branch, name, password or reference handling
     * that save() performs.
     */
    public void saveMember() {
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }

    @Override
    public Class<? extends TimeBookable> getModel() {
        return User.class;
    }

    @Override
    public String getPic() {
        String url = "";
        // Trainers and admins get trainers/<id>/default.png, members get users/<id>.png, and a
        // null type gives "". Example: a member with id u7 in branch b1 gives the awsUrl +
        // environment + "/" + namespace + "/branches/b1/users/u7.png" path. A non-null type needs
        // Core.instance.branch to be set.
        if (this.type != null && !this.type.equals(Type.MEMBER)) {
            url = Core.instance.awsUrl + Core.instance.environment + "/" + Core.instance.namespace + "/branches/" + Core.instance.branch.id + "/trainers/" + this.id + "/default.png";
        } else if (this.type != null && this.type.equals(Type.MEMBER)) {
            url = Core.instance.awsUrl + Core.instance.environment + "/" + Core.instance.namespace + "/branches/" + Core.instance.branch.id + "/users/" + this.id + ".png";
        }
        Timber.d("URL IMAGE PROFILE " + url);
        return url;
    }

    @Override
    public Class getCategoryRelationClass() {
        return UserCategory.class;
    }

    /**
     * Local table first. On a hit the callback runs at once on the caller's thread; on a miss the
     * user is loaded through the trainer endpoint.
     */
    public static void getById(String id, final SyncCallback<User> cb) {
        User user = dao.queryForId(id);
        if (user == null) {
            loadById(id, cb);
        } else if (cb != null) {
            cb.onFinishSync(user);
        }
    }

    /**
     * On a miss, this downloads every user of the branch and scans the list for the id, because
     * there is no single-member request.
     */
    public static void getMemberById(final String id, final SyncCallback<User> cb) {
        User user = dao.queryForId(id);
        if (user == null) {
            loadAll(new SyncCallback<List<User>>() {
                @Override
                public void onFinishSync(List<User> data) {
                    // loadAll leaves out the signed-in user, so a miss on that user's own id ends
                    // with null.
                    if (data != null && data.size() > 0) {
                        for (User userTemp : data)
                            if (userTemp.id.equals(id) && cb != null) {
                                cb.onFinishSync(userTemp);
                                return;
                            }
                    }
                    // No such member: the search finishes with no user.
                    if (cb != null) {
                        cb.onFinishSync(null);
                    }
                }


                @Override
                public void onError(RetrofitError error) {
                    Timber.e(error.getUrl());
                    Timber.d(error.getUrl());
                    if (cb != null) {
                        cb.onError(error);
                    }
                }
            });
        } else if (cb != null) {
            cb.onFinishSync(user);
        }
    }

    public static void loadById(final String id, final SyncCallback<User> cb) {
        // Requests one user from the trainer endpoint for the current branch.
        Core.instance.getRestService(BackendAdapter.class).getTrainer(Core.instance.branch.id, id, new Callback<UserResponse>() {
            @Override
            public void success(UserResponse userResponse, Response response) {
                Timber.d(response.getUrl());
                // Only a successful response goes through the full save(). The callback receives
                // userResponse.user regardless of that flag, so the user is unsaved when the flag
                // is false.
                if (userResponse.success) {
                    userResponse.user.save();
                }
                if (cb != null) {
                    cb.onFinishSync(userResponse.user);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error.getUrl());
                Timber.d(error.getMessage());
                if (cb != null) {
                    cb.onError(error);
                }
            }
        });
    }

    private static void loadAll(final SyncCallback<List<User>> cb) {
        // Fetches every user of the current branch, skips the signed-in user by a case-insensitive
        // id match, and stores the others raw through saveMember. A null or empty response yields
        // an empty list. This needs Core.instance.user to be set.
        Core.instance.getRestService(BackendAdapter.class).getUsers(Core.instance.branch.id, new Callback<List<UserResponse>>() {
            @Override
            public void success(List<UserResponse> userResponses, Response response) {
                Timber.d("User -> loadAll (method): " + response.getUrl());
                List<User> users = new ArrayList<>();
                if (userResponses != null && userResponses.size() > 0) {
                    for (UserResponse userResponse : userResponses) {
                        if (!userResponse.user.id.equalsIgnoreCase(Core.instance.user.id)) {
                            userResponse.user.saveMember();
                            users.add(userResponse.user);
                        }
                    }
                }
                if (cb != null) {
                    cb.onFinishSync(users);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error.getUrl());
                Timber.d(error.getUrl());
                if (cb != null) {
                    cb.onError(error);
                }
            }
        });
    }

    public static void logout() {
        try {
            // A failure to log out of Facebook is logged and does not stop the local logout.
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            Timber.e("Could not log out from FB");
        }
        // With SharedPreferences, putting a null string removes the key, so the saved branch
        // choice is dropped.
        Core.instance.preferences.edit().putString("branch", null).apply();
        // The signed-in user's local row is deleted, and the session user and asset base path are
        // cleared. When nobody is signed in, only the Facebook logout and the branch reset happen.
        if (Core.instance.user != null) {
            User user = dao.queryForId(Core.instance.user.id);
            if (user != null) {
                user.delete();
            }
            Core.instance.user = null;
            AssetLoader.basePath = null;
        }
    }

    /**
     * save() and getPic treat MEMBER separately from the other two values.
     */
    public enum Type {
        MEMBER,
        TRAINER,
        ADMIN
    }

    public void loadCredits(final SyncCallback cb) {
        System.out.println("Updating credits for branch " + branch.id + " user " + id);
        // Uses this user's branch but the signed-in user's id, so branch must be set. A successful
        // response replaces all stored credits, leaving none when the list is null or empty. Both
        // success and failure report null to the callback.
        Core.instance.getRestService(BackendAdapter.class).getCredits(branch.id, Core.instance.user.id, new Callback<CreditResponse>() {
            @Override
            public void success(CreditResponse creditResponse, Response response) {
                Timber.d("Credits -> " + response.getUrl());
                Credit.deleteAll();
                if (creditResponse != null && creditResponse.userCredits != null && creditResponse.userCredits.size() > 0) {
                    for (Credit credit : creditResponse.userCredits) {
                        credit.save();
                    }
                }
                if (cb != null) {
                    cb.onFinishSync(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.d("Credits -> " + error.getMessage());
                if (cb != null) {
                    cb.onError(null);
                }
            }
        });
    }
}
