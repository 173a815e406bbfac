/*
 * Fixed network configuration used in stub mode; saveChanges stores nothing.
 */
package britevan.infrastructure.util;

import java.io.IOException;

public class StubNetworkConfiguration extends NetworkConfiguration
{
    public StubNetworkConfiguration()
    {
        super(true, "stubhost", "99.99.99.99", "5.5.5.5", "255.255.255.255");
    }

    public void saveChanges() throws IOException   
    {
    }
}
