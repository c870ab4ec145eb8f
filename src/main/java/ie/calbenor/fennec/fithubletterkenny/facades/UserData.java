package ie.calbenor.fennec.fithubletterkenny.facades;

/**
 * This class contains the basic data required by the user to Login.
 */
public class UserData {


    /**
     * Plain public fields with no checks. Each stays null until assigned.
     */
    public String namespace;

    public String login;

    public String password;

}
