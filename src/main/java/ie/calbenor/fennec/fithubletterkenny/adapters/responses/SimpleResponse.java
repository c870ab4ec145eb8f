package ie.calbenor.fennec.fithubletterkenny.adapters.responses;

import com.google.gson.annotations.Expose;

/**
 * Outcome of a member action: a success flag plus the backend's message and code.
 */
public class SimpleResponse {
    @Expose
    public boolean success;
    @Expose
    public String message;
    @Expose
    public String code;
}
