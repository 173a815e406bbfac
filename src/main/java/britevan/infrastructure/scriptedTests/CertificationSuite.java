/*
 * Keeps one shared certification suite: instance creates it on first use, and goStuffYourself has
 * CertificationSuiteReader fill it from a file. Callers then read its main, calibration and
 * utility test lists, filtered by site configuration through DesiredTest.isDesired.
 * hasRequiredOptions checks the suite's option names against MeasurementFactory, and clearInstance
 * drops the suite so the next instance call starts with an empty one.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.measurement.MeasurementFactory;

import java.util.Vector;

/**
 *
 *
 * The CertificationSuite is just that-- the list of tests that
 * the customer requires to certify a system or site.
 */
public class CertificationSuite {

    private String name;
    private String id;
    private String version;


    /**
     * Elements are cast to DesiredTest when filtered, and each list stays null until its setter
     * runs.
     */
    private Vector testList;
    private Vector calTestList;
    private Vector utilTestList;

    private static CertificationSuite instance;

    private String[] requiredOptions;


    public static CertificationSuite instance() {
        if (instance == null)
            instance = new CertificationSuite();
        return instance;
    }

    /**
     * Code that still holds the old suite keeps using it.
     */
    public static void clearInstance() {
        instance = null;
    }


    public void goStuffYourself(SoftwareFileSystem fs,
                                String fileName)
    {

        // The reader receives this suite along with the file system and file name so that it can
        // configure it.
        CertificationSuiteReader tempReader = CertificationSuiteReader.instance();
        tempReader.configure(this, fs, fileName);


    }// goStuffYourself

    public Vector getTestList() {
        return testList;
    }

    public void setTestList(Vector l) {
        testList = l;
    }

    public Vector getCalTestList() {
        return calTestList;
    }

    public void setCalTestList(Vector l) {
        calTestList = l;
    }

    public Vector getUtilTestList() {
        return utilTestList;
    }

    public void setUtilTestList(Vector l) {
        utilTestList = l;
    }

    public Vector getFilteredTestList(SiteConfigurationValues vals) {
        return filterList(vals, testList);
    }

    public Vector getFilteredCalTestList(SiteConfigurationValues vals) {
        return filterList(vals, calTestList);
    }

    public Vector getFilteredUtilTestList(SiteConfigurationValues vals) {
        return filterList(vals, utilTestList);
    }

    private Vector filterList(SiteConfigurationValues scv, Vector uFilteredList) {
        // The result is sized to the input, so it never grows; kept tests stay in their original
        // order, and an input with no desired tests yields an empty Vector.
        Vector filteredList = new Vector(uFilteredList.size());
        for (int i = 0; i < uFilteredList.size(); i++) {
            DesiredTest test = (DesiredTest) uFilteredList.elementAt(i);
            if (test.isDesired(scv)) {
                filteredList.addElement(test);
            }
        }

        return filteredList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequiredOptions(String[] opts) {
        requiredOptions = opts;
    }

    public String[] getRequiredOptions() {
        return requiredOptions;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String s) {
        version = s;
    }

    public boolean hasRequiredOptions() {
        // Returns false at the first unavailable option; an empty array gives true, and
        // requiredOptions must have been set before this is called.
        for (int i = 0; i < requiredOptions.length; i++) {
            String option = requiredOptions[i];
            if (!MeasurementFactory.instance().measurementAvailable(option))
                return false;
        }

        return true;
    }

    public interface DesiredTest {
        public boolean isDesired(SiteConfigurationValues scv);
    }
}
