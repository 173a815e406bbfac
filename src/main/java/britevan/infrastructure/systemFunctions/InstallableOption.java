package britevan.infrastructure.systemFunctions;

/**
* Class that wraps an installable option 
*/
public class InstallableOption
{
    private String description;
    private String orderCode;

    /**
    * Creates the class instance
    * @param orderCode the order code
    * @param description the description
    */
    public InstallableOption( String orderCode, String description )
    {
        // No null checks. The order code and description are stored as given.
        this.description = description;
        this.orderCode = orderCode;
    }

    /**
    * Returns the description
    * @return the description
    */
    public String getDescription() { return description; }

    /**
    * Returns the ordering code
    * @return the ordering code
    */
    public String getOrderCode() { return orderCode; }

    /**
    * Returns the information so it can be displayed to the user
    */
    public String toString()
    {
        // For example, ("A1", "Foo") gives "  A1 -- Foo". The two leading spaces are part of the
        // result.
        return "  " + orderCode + " -- " + description;
    }
}
