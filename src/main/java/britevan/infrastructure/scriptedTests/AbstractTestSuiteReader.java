package britevan.infrastructure.scriptedTests;

import java.util.Vector;

/**
 *
 * Base class for the readers of test suite configuration files.
 *
 */
public abstract class AbstractTestSuiteReader {
    
	/**
	 * Package-private, so only subclasses in this package can implement it.
	 */
	abstract String readSuite();
    
    /**
	 * This returns a Vector containing the names of the tests.
	 */
	public abstract Vector getTestList();

}
