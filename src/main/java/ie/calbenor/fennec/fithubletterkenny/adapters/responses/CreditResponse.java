package ie.calbenor.fennec.fithubletterkenny.adapters.responses;

import com.google.gson.annotations.Expose;

import ie.calbenor.fennec.fithubletterkenny.credits.Credit;

import java.util.List;

/**
 * Wraps the member's credits, which the backend sends under the userCredits field.
 */
public class CreditResponse {
    @Expose
    public List<Credit> userCredits;
}
