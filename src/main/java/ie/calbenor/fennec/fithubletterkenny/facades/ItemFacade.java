package ie.calbenor.fennec.fithubletterkenny.facades;

import com.google.gson.annotations.Expose;

/**
 * Simple class to model a Item
 */
public class ItemFacade {

    @Expose
    public String id;

    @Expose
    public String label;

}
