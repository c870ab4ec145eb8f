/*
 * Describes the gym backend as Retrofit calls; Core.getRestService turns it into a client against
 * backendUrl, and Gson reads only @Expose fields. Every call is asynchronous and returns nothing:
 * the answer or a RetrofitError arrives through the last Callback argument. Path values go into
 * the URL, Query values are appended to it, and Field values are sent as a form body, which is why
 * calls that carry the member's password are POSTs, getBookings included. Branch-scoped reads take
 * the branch id, which callers such as Event take from Core.branch.
 */
package ie.calbenor.fennec.fithubletterkenny.adapters;

import ie.calbenor.fennec.fithubletterkenny.adapters.responses.CreditResponse;
import ie.calbenor.fennec.fithubletterkenny.adapters.responses.SimpleResponse;
import ie.calbenor.fennec.fithubletterkenny.adapters.responses.UserResponse;
import ie.calbenor.fennec.fithubletterkenny.models.Booking;
import ie.calbenor.fennec.fithubletterkenny.models.Branch;
import ie.calbenor.fennec.fithubletterkenny.models.Category;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.models.Config;
import ie.calbenor.fennec.fithubletterkenny.models.Event;
import ie.calbenor.fennec.fithubletterkenny.models.Membership;
import ie.calbenor.fennec.fithubletterkenny.models.MembershipGroup;
import ie.calbenor.fennec.fithubletterkenny.models.PaymentMethod;
import ie.calbenor.fennec.fithubletterkenny.models.Program;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The gym's backend. Calls that act for a member send the member's id and password.
 */
public interface BackendAdapter {

    /**
     * Lists every branch under a namespace; no member details are sent.
     */
    @GET("/namespaces/{namespace}/branches")
    void getBranches(@Path("namespace") String namespace, Callback<List<Branch>> cb);

    /**
     * Each Config carries a name, a key and a value, and several may share a name.
     */
    @GET("/branches/{branch}/config")
    void getConfig(@Path("branch") String branchId, Callback<List<Config>> cb);

    /**
     * Colours come back as Color rows keyed by id, ready to save.
     */
    @GET("/branches/{branch}/colors")
    void getColors(@Path("branch") String branchId, Callback<List<Color>> cb);

    /**
     * The branch's texts, by key.
     */
    @GET("/branches/{branch}/words")
    void getWords(@Path("branch") String branchId, Callback<Map<String, String>> cb);

    /**
     * Each Membership arrives with its granted program ids in a list that is not a database
     * column.
     */
    @GET("/branches/{branch}/memberships")
    void getMemberships(@Path("branch") String branchId, Callback<List<Membership>> cb);

    /**
     * Only the id and name of each group are read.
     */
    @GET("/branches/{branch}/membership_groups")
    void getMembershipGroups(@Path("branch") String branchId, Callback<List<MembershipGroup>> cb);

    /**
     * model is passed on unchanged as the query parameter of that name.
     */
    @GET("/branches/{branch}/categories")
    void getCategories(@Path("branch") String branchId, @Query("model") String model, Callback<List<Category>> cb);

    /**
     * Both the branch and the program id go into the path.
     */
    @GET("/branches/{branch}/programs/{id}")
    void getProgram(@Path("branch") String branchId, @Path("id") String id, Callback<Program> cb);

    /**
     * The branch's classes on a day, "yyyy-MM-dd".
     */
    @GET("/branches/{branch}/events")
    void getEvents(@Path("branch") String branchId, @Query("date") String date, Callback<List<Event>> cb);

    /**
     * Event.loadById uses this and stores the class before answering its own caller.
     */
    @GET("/branches/{branch}/events/{id}")
    void getEvent(@Path("branch") String branchId, @Path("id") String id, Callback<Event> cb);

    /**
     * A trainer comes wrapped in a UserResponse, the same shape as a signed-in member.
     */
    @GET("/branches/{branch}/trainers/{id}")
    void getTrainer(@Path("branch") String branchId, @Path("id") String id, Callback<UserResponse> cb);

    /**
     * Each member arrives wrapped in its own UserResponse, not as a bare User.
     */
    @GET("/branches/{branch}/users")
    void getUsers(@Path("branch") String branchId, Callback<List<UserResponse>> cb);

    /**
     * The credits arrive inside CreditResponse.userCredits, not as a bare list.
     */
    @GET("/branches/{branch}/users/{user}/credits")
    void getCredits(@Path("branch") String branchId, @Path("user") String userId, Callback<CreditResponse> cb);

    /**
     * The token goes into the URL path and a PaymentMethod comes back.
     */
    @GET("/cards/{token}")
    void getCard(@Path("token") String token, Callback<PaymentMethod> cb);

    /**
     * method is "email" or "phone", and names what credential holds.
     */
    @FormUrlEncoded
    @POST("/branches/{branch}/login")
    void login(@Path("branch") String branchId, @Field("method") String method, @Field("credential") String credential, @Field("password") String password, Callback<UserResponse> cb);

    /**
     * A new member; the credential (of the method) must not be taken.
     */
    @FormUrlEncoded
    @POST("/branches/{branch}/register")
    void register(@Path("branch") String branchId, @Field("method") String method, @Field("firstName") String firstName, @Field("lastName") String lastName, @Field("credential") String credential, @Field("password") String password, Callback<UserResponse> cb);

    /**
     * Sends a known member's email a way to reset the password.
     */
    @FormUrlEncoded
    @POST("/branches/{branch}/recover")
    void recover(@Path("branch") String branchId, @Field("email") String email, Callback<SimpleResponse> cb);

    /**
     * A POST although it only reads: the password must travel in the form body, not in the URL.
     */
    @FormUrlEncoded
    @POST("/users/{user}/bookings")
    void getBookings(@Path("user") String userId, @Field("password") String password, Callback<List<Booking>> cb);

    /**
     * Makes the member pay-as-you-go.
     */
    @FormUrlEncoded
    @POST("/users/{user}/payg")
    void revertPayG(@Path("user") String userId, @Field("password") String password, Callback<SimpleResponse> cb);

    /**
     * The booking is named in the path; the member's id and password go as form fields, and
     * SimpleResponse.success carries the outcome.
     */
    @FormUrlEncoded
    @POST("/bookings/{booking}/cancel")
    void cancelBooking(@Path("booking") String bookingId, @Field("user") String userId, @Field("password") String password, Callback<SimpleResponse> cb);

    /**
     * Sends the same member fields as cancelBooking and asks for a place on the class's waiting
     * list.
     */
    @FormUrlEncoded
    @POST("/events/{event}/waiting_list")
    void bookWaitingListForEvent(@Path("event") String eventId, @Field("user") String userId, @Field("password") String password, Callback<SimpleResponse> cb);

    /**
     * pay_at_desk is sent as the text of the boolean and guests as a decimal number, both in the
     * form body beside the member's id and password.
     */
    @FormUrlEncoded
    @POST("/events/{event}/book")
    void bookForEvent(@Path("event") String eventId, @Field("user") String userId, @Field("pay_at_desk") boolean payAtDesk, @Field("password") String password, @Field("guests") int guests, Callback<SimpleResponse> cb);
}
