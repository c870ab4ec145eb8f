package ie.calbenor.fennec.fithubletterkenny.facades;

import com.google.gson.annotations.Expose;

/**
 * Simple class to model a Price
 */
public class PriceFacade {

    /**
     * Held as a double, so a price missing from the JSON stays 0.0.
     */
    @Expose
    public double price;

}
