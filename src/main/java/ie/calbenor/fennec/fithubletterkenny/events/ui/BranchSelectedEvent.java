package ie.calbenor.fennec.fithubletterkenny.events.ui;

import ie.calbenor.fennec.fithubletterkenny.models.Branch;

/**
 * This event is fired when a branch has been selected.
 */
public class BranchSelectedEvent {

    /**
     * Listeners get the same Branch reference that was passed in. No copy is made.
     */
    public Branch branch;
    public BranchSelectedEvent(Branch branch){
        this.branch = branch;
    }

}
