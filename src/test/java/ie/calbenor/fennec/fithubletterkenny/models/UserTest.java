/*
 * Tests User's rules on save, credit loading for a member without credits, logout and translation
 * lookup against the backend's seeded data. saved writes a user through User.save and reads it
 * back by id. Assertions therefore see what was stored after save's rules ran, not the object
 * passed in.
 */
package ie.calbenor.fennec.fithubletterkenny.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import ie.calbenor.fennec.fithubletterkenny.AppTest;
import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.utis.AssetLoader;
import ie.calbenor.fennec.fithubletterkenny.utis.LocaleManager;

import org.junit.Test;

public class UserTest extends AppTest {

    private static User saved(String id, String firstName, String lastName, UserPlan plan) {
        User user = new User();
        user.id = id;
        user.firstName = firstName;
        user.lastName = lastName;
        user.userMembership = plan;
        user.save();
        return Core.instance.<User, String>getDao(User.class).queryForId(id);
    }

    private static UserPlan plan(String type, String membershipId) {
        UserPlan plan = new UserPlan();
        plan.type = type;
        plan.membershipId = membershipId;
        return plan;
    }

    @Test
    public void saveBuildsTheNameFromWhatItHas() {
        // With both names, the name is "first last". A null or empty first name leaves only the
        // last name, and a null last name leaves only the first.
        assertEquals("Ann Lee", saved("a", "Ann", "Lee", null).name);
        assertEquals("Lee", saved("b", null, "Lee", null).name);
        assertEquals("Lee", saved("c", "", "Lee", null).name);
        assertEquals("Ann", saved("d", "Ann", null, null).name);
    }

    @Test
    public void saveKeepsOnlyATypedPlanThatIsNotPayAsYouGo() throws Exception {
        selectBranch(0);
        // A plan typed "payg", or one with no type, is dropped on save.
        assertNull(saved("a", "Ann", "Lee", plan("payg", "gold")).userMembership);
        assertNull(saved("b", "Ann", "Lee", plan(null, "gold")).userMembership);

        User member = saved("c", "Ann", "Lee", plan("time", "gold"));
        // A known membership id is linked to the stored membership with its name, and the user is
        // tied to the selected branch.
        assertEquals("Gold", member.userMembership.membership.name);
        assertEquals("letterkenny", member.branch.id);

        User stub = saved("d", "Ann", "Lee", plan("time", "platinum"));
        // An unknown membership id keeps only its id, with no name.
        assertEquals("platinum", stub.userMembership.membership.id);
        assertNull(stub.userMembership.membership.name);
    }

    @Test
    public void loadingCreditsFinishesAlsoForAMemberWithNone() throws Exception {
        selectBranch(0);
        User cara = signIn("cara@example.com", "cara-pass");
        final Result<Object> credits = new Result<>();
        // The callback must still arrive, and carry no error, for a member whose credits are
        // empty.
        cara.loadCredits(credits);
        waitFor(() -> credits.done);
        assertNull(credits.error);
    }

    @Test
    public void logoutForgetsTheBranchAndTheSignedInUser() throws Exception {
        selectBranch(0);
        signIn("ann@example.com", "ann-pass");
        // Checked as non-null first, so the null after logout shows that logout cleared it.
        assertNotNull(AssetLoader.basePath);
        User.logout();
        assertNull(Core.instance.preferences.getString("branch", null));
        assertNull(Core.instance.user);
        // The stored row is removed too, not only the in-memory user.
        assertNull(Core.instance.<User, String>getDao(User.class).queryForId("ann"));
        assertNull(AssetLoader.basePath);
    }

    @Test
    public void translationsComeFromTheWordsElseTheTextStays() throws Exception {
        // Before any branch is selected there are no stored words, so the key itself comes back.
        assertEquals("book", LocaleManager.translate("book"));
        selectBranch(0);
        assertEquals("Book", LocaleManager.translate("book"));
        assertEquals("Book", Word.getValue("book"));
        assertEquals("no such key", LocaleManager.translate("no such key"));
        assertNull(Word.getValue("no such key"));
    }
}
