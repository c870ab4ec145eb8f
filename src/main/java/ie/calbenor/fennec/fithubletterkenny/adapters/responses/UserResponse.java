package ie.calbenor.fennec.fithubletterkenny.adapters.responses;

import com.google.gson.annotations.Expose;

import ie.calbenor.fennec.fithubletterkenny.models.User;

/**
 * Answer to login, register or a user lookup: a success flag, a message and the user when one is
 * returned.
 */
public class UserResponse {
    @Expose
    public boolean success;
    @Expose
    public String message;
    @Expose
    public User user;
}
