/*
 * Writes an object's data to a PrintWriter, or throws SaveDataUnsupportedException to refuse
 * saving.
 */
package britevan.infrastructure.mainScreens;

import java.io.PrintWriter;

public interface Saveable {
    void saveData(PrintWriter pw) throws SaveDataUnsupportedException;
}
