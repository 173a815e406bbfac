/*
 * Lets an object render itself as one tab-delimited text line.
 */
package britevan.infrastructure.mainScreens;

public interface TabDelimitable
{
    public String toTabDelimitedString();
}
