/*
 * Reads a test-script XML document with a Xerces SAX parser and loads its contents into the given
 * CertificationSuiteReader and the CertificationSuite singleton. The whole parse runs inside the
 * constructor, so the script is fully loaded once construction returns. startElement clears the
 * shared text buffer and either creates the vector that child elements will fill or reads
 * attributes into fields. endElement turns the buffered text and the collected vectors into arrays
 * and stores them under the name taken from the matching opening tag. Screen definitions build up
 * in a per-test vector and are attached to the test entry when its TESTDEFINITION closes.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.util.Arrays;

import java.io.IOException;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>XmlScriptParser parses the test script XML file using the SAX parser</p>
 */
public class XmlScriptParser extends DefaultHandler{
    //current screen's texts and attributes
    private String
        screenUpperText = "",
        screenBodyText = "",
        whichActuator; //for valuestoresceen

    //certification suite fields
    private CertificationSuite certificationSuite;

    //table lists: one table lists parsed line by line
    private Vector
        stringVector,
        screens;

    //buffer stores text between opening and closing tags
    private StringBuffer buffer = new StringBuffer();

    /**
     * Receives every parsed list, base station definition and test entry, and supplies swDirectory
     * to each screen definition.
     */
    private CertificationSuiteReader reader;
    /**
     * Holds the name attribute of the most recently opened named list; the closing tag uses it as
     * the map key, so a named list opened inside another would replace the outer one's key.
     */
    private String key;
    /**
     * Field initializers run before the constructor body, so this set is filled before the parse
     * in the constructor triggers any isListTag call.
     */
    private Vector expectedListTags = initializeExpectedListTags();

    //temp storage for connection lists and troubleshooting lists
    private Vector
        connectionLists,
        connections,
        connectionGroups;

    //temp storage for the current test
    private CertificationSuiteReader.PseudoTestListEntry testListEntry;
    /**
     * Compared case-sensitively to "cal" and "util" at the end of a test; null or any other value
     * sends the test to the main test list.
     */
    private String testType;

    //current graphic screen attribute
    private boolean splitter;

    //input screen fields
    private String
        inputLabel = "";

    /**
     * Set by both inputscreen and textscreen and not reset by clearScreenVariables.
     */
    private boolean
        startSigGen;

    /**
     * These values are not cleared between screens, so a screen without an amp, min or max element
     * reuses the previous screen's value.
     */
    private long
        inputAmplitude,
        inputRangeValMin,
        inputRangeValMax;


    /**
     * Parsed from an actuator element and, like the range values, kept across screens until
     * overwritten.
     */
    private int
        inputActuator;

    //pass-fail
    private String
        pfUpperKey = "",
        pfLowerKey = "";
    /**
     * Only an exact "true" in any letter case makes this true; a missing useFer attribute gives
     * false.
     */
    private boolean
        pfUseFer;

    /**
     * Runs the entire parse synchronously; the checked exceptions come from loading the parser
     * class by reflection, from reading the source, and from SAX errors.
     */
    public XmlScriptParser(InputSource source, CertificationSuiteReader r)
        throws InstantiationException,
               IllegalAccessException,
               ClassNotFoundException,
               IOException,
               SAXException
    {
        super();
        reader = r;
        // The suite has to be fetched before parsing, because the nemscript and requiredOptions
        // handlers write into it.
        certificationSuite = CertificationSuite.instance();

        // Loads the parser class by name, so a missing Xerces on the classpath surfaces here as
        // ClassNotFoundException.
        XMLReader parser =
            (XMLReader) Class.forName("org.apache.xerces.parsers.SAXParser").newInstance();

        //do not resolve external entities
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // With both features off, the content of external entities is not read into the buffer. A
        // parser that does not recognise a feature throws a SAXException here.
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        //set handlers
        parser.setContentHandler(this);
        // DefaultHandler ignores recoverable errors and warnings and throws on fatal errors, so
        // only fatal errors stop the parse.
        parser.setErrorHandler(this);
        parser.parse(source);
    }

    /**
     * Tag names are matched case-insensitively against qName. Several branches only create
     * containers that later end tags fill in and read.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException
    {
        // Clearing at every opening tag means that, at a closing tag, the buffer holds only the
        // text since the last opening tag; <Label>Freq</Label> leaves "Freq".
        buffer.setLength(0);

        if("nemscript".equalsIgnoreCase(qName)){//suite definition header
            certificationSuite.setName(attributes.getValue("name"));
            certificationSuite.setId(attributes.getValue("licenseId"));
            certificationSuite.setVersion(attributes.getValue("softwareversion"));
        }
        else if(isListTag(qName)){//lists of strings
            key = attributes.getValue("name");
            stringVector = new Vector(3);
        }
        else if("requiredOptions".equalsIgnoreCase(qName)){//list of strings with different end name
            // No name is read here because the result goes straight into the suite at the closing
            // tag rather than into a keyed map.
            stringVector = new Vector(3);
        }
        else if("basestationtype".equalsIgnoreCase(qName)){//basestation definitions
            loadBaseStationDef(attributes);
        }
        else if("CONNECTIONDEVICELIST".equalsIgnoreCase(qName)){//ordinary connection lists
            key = attributes.getValue("name");
            // Inside a CONNECTIONDEVICELIST, each connection_list gathers connection names, and
            // each finished connection_list becomes one String[] in this vector.
            connectionLists = new Vector(2);
        }
        else if("connection_list".equalsIgnoreCase(qName)){//lists end names
            connections = new Vector();
        }
        else if("list_group".equalsIgnoreCase(qName)){//lists elements
            // A troubleshooting list_group starts a fresh connectionLists, so each group collects
            // its own connection_lists, which are added to connectionGroups when the group closes.
            connectionLists = new Vector();
        }
        else if("TROUBLESHOOTINGCONNECTIONDEVICELIST".equalsIgnoreCase(qName)){
            key = attributes.getValue("name");
            connectionGroups = new Vector();
        }
        else if("TESTDEFINITION".equalsIgnoreCase(qName)){//tests
            String name = attributes.getValue("name"),
                   id = attributes.getValue("id"),
                   measurement = attributes.getValue("measurement");

            // Only a value equal to "true", ignoring case, gives true; a missing attribute gives
            // false.
            boolean saveData = "true"
                .equalsIgnoreCase(attributes.getValue("savedata")),
                    multicarrier = "true"
                        .equalsIgnoreCase(attributes.getValue("multicarrier"));

            testType = attributes.getValue("testType");

            //to use to load base station list
            stringVector = null;
            // stringVector is cleared just above, so BaseStation and imagefile elements depend on
            // an enclosing BaseStations or imagelist element to create a fresh vector first.
            testListEntry = new CertificationSuiteReader.PseudoTestListEntry(name, id, measurement, saveData, multicarrier);
            // A new vector for each test keeps one test's screens out of the next.
            screens = new Vector();
        }
        else if("imagelist".equalsIgnoreCase(qName)){//names of images to load
            stringVector = new Vector(4);
        }
        else if("graphicscreen".equalsIgnoreCase(qName)){//new graphic screen
            splitter = "true"
                .equalsIgnoreCase(attributes.getValue("splitter"));
        }
        else if("valuestorescreen".equalsIgnoreCase(qName)){//new value store screen
            whichActuator = attributes.getValue("actuator");
        }
        else if("zeroScreen".equalsIgnoreCase(qName)){
            // Unlike most flags here, this one is case-sensitive: only the exact string "true"
            // enables the skip button.
            boolean skipButton = "true".equals(attributes.getValue("skipButton"));
            // Zero and calibrate-PM screens are added on their opening tag and need no closing-tag
            // data; the clear then drops any leftover texts.
            screens.addElement(TestScreenDefinition.createZeroScreenDefinition(reader.swDirectory, certificationSuite.getId(), skipButton));
            clearScreenVariables();
        }
        else if("calibratePmScreen".equalsIgnoreCase(qName)){
            boolean skipButton = "true".equals(attributes.getValue("skipButton"));
            screens.addElement(TestScreenDefinition.createCalibratePmScreenDefinition(reader.swDirectory, certificationSuite.getId(), skipButton));
            clearScreenVariables();
        }
        else if("inputscreen".equalsIgnoreCase(qName)){//new input screen
            startSigGen = "true".equalsIgnoreCase(
                attributes.getValue("sigGen")
            );
        }
        else if("textscreen".equalsIgnoreCase(qName)){//new text screen
            startSigGen = "true".equalsIgnoreCase(
                attributes.getValue("sigGen")
            );
        }
        else if("passfailscreen".equalsIgnoreCase(qName)){
            // Missing key attributes leave these fields null, and that null is passed to the
            // pass/fail screen factory.
            pfLowerKey = attributes.getValue("lowerKey");
            pfUpperKey = attributes.getValue("upperKey");
            pfUseFer = "true".equalsIgnoreCase(attributes.getValue("useFer"));
        }
        else if("imagefile".equalsIgnoreCase(qName)){//store image file
            stringVector.addElement(attributes.getValue("name"));
        }
        else if("BaseStations".equalsIgnoreCase(qName)){
            stringVector = new Vector();
        }
        else if("BaseStation".equalsIgnoreCase(qName)){
            stringVector.addElement(attributes.getValue("name"));
        }
        else if("BodyText".equalsIgnoreCase(qName)){
            String text = attributes.getValue("sourceFile");
            // The file name is put into the buffer after the clear, so any element text is
            // appended to it; sourceFile="a.txt" with text "b" yields "a.txtb" for screenBodyText.
            if(text != null) buffer.append(text);
        }
    }

    public void endElement(String uri, String localName, String qName)
        throws SAXException
    {
        if("item".equalsIgnoreCase(qName)){//list item
            // Each item's text is added to whichever list was opened last.
            stringVector.addElement(buffer.toString());
        }
        else if("cabinet".equalsIgnoreCase(qName)){//actual cabinet list
            // This handler and the five below store the vector collected since the list opened,
            // under the key from that opening tag, in the reader's map for that list kind.
            reader.cabinetConfLists.put(key, Arrays.toArray(stringVector));
        }
        else if("carrierConfig".equalsIgnoreCase(qName)){//carrier list
            reader.carrierConfLists.put(key, Arrays.toArray(stringVector));
        }
        else if("sector".equalsIgnoreCase(qName)){//sector list
            reader.sectorLists.put(key, Arrays.toArray(stringVector));
        }
        else if("channelStandard".equalsIgnoreCase(qName)){//channel standrd list
            reader.chanStandardLists.put(key, Arrays.toArray(stringVector));
        }
        else if("rxList".equalsIgnoreCase(qName)){//rx list
            reader.rxLists.put(key, Arrays.toArray(stringVector));
        }
        else if("txList".equalsIgnoreCase(qName)){//tx list
            reader.txLists.put(key, Arrays.toArray(stringVector));
        }
        else if("requiredOptions".equalsIgnoreCase(qName)){//actual option list
            certificationSuite.setRequiredOptions(Arrays.toArray(stringVector));
        }
        else if("CONNECTIONDEVICELIST".equalsIgnoreCase(qName)){//end of connection list
            // vector2arrays casts each element to String[], so each entry must come from a
            // finished connection_list.
            reader.connectionDeviceLists.put(key, vector2arrays());
        }
        else if("connection_list".equalsIgnoreCase(qName)){//list-element
            connectionLists.addElement(Arrays.toArray(connections));
        }
        else if("connection".equalsIgnoreCase(qName)){//name of the connection
            connections.addElement(buffer.toString());
        }
        else if("TROUBLESHOOTINGCONNECTIONDEVICELIST".equalsIgnoreCase(qName)){//troubleshooting connection end
            // Each group element must be a String[][] produced when a list_group closed.
            reader.troubleshootConnectionDeviceLists.put(key, vector3arrays());
        }
        else if("list_group".equalsIgnoreCase(qName)){//troubleshooting connections
            connectionGroups.addElement(vector2arrays());
        }
        else if("TESTDEFINITION".equalsIgnoreCase(qName)){//test definition end
            //adds screen array to test list
            TestScreenDefinition[] defs = new TestScreenDefinition[screens.size()];
            // Copies into a typed array because the raw Vector only holds Objects; an empty test
            // gives a zero-length array.
            for(int i = 0; i < screens.size(); i++){
                defs[i] = (TestScreenDefinition)screens.elementAt(i);
            }

            testListEntry.screenDefinitions = defs;

            //add test list-entry to appropriate list
            if("cal".equals(testType)) reader.calTestList.addElement(testListEntry);
            else if("util".equals(testType)) reader.utilTestList.addElement(testListEntry);
            else reader.testList.addElement(testListEntry);
        }
        else if("graphicscreen".equalsIgnoreCase(qName)){//new graphic screen end
            // Uses the image names gathered by the preceding imagelist, then resets texts so the
            // next screen starts blank.
            screens.addElement(TestScreenDefinition.createGraphicScreenDefinition(
                    screenUpperText,//upper text
                    Arrays.toArray(stringVector),//list of file names
                    reader.swDirectory,
                    certificationSuite.getId(),
                    splitter
            ));

            clearScreenVariables();
        }
        else if("normalizeScreen".equalsIgnoreCase(qName)){
            // Uses whatever stringVector was filled most recently, usually the BaseStations list
            // of the test.
            screens.addElement(TestScreenDefinition.createCallibrateScreenDefinition(
                reader.swDirectory, //sw directory
                certificationSuite.getId(), //cert sutie id
                Arrays.toArray(stringVector) //which baseStations to use
            ));

            clearScreenVariables();
        }
        else if("textscreen".equalsIgnoreCase(qName)){//new text screen end
            // The text screen gets inputAmplitude as well, which may still hold the value from an
            // earlier screen's amp element.
            screens.addElement(TestScreenDefinition.createTextScreenDefinition(
                    screenUpperText,//upper text
                    screenBodyText,//lower text
                    reader.swDirectory,
                    certificationSuite.getId(),
                    startSigGen, //start sig gen
                    inputAmplitude //expected amplitude
            ));

            clearScreenVariables();
        }
        else if("valuestorescreen".equalsIgnoreCase(qName)){//new value store screen end
            screens.addElement(TestScreenDefinition.createValueStoreScreenDefinition(
                    screenUpperText,//upper text
                    reader.swDirectory,
                    certificationSuite.getId(),
                    whichActuator
            ));

            clearScreenVariables();
        }
        else if("passfailscreen".equalsIgnoreCase(qName)){
            screens.addElement(TestScreenDefinition.createPassFailScreenDefinition(
                screenUpperText,//upper text
                screenBodyText,//lower text
                pfUpperKey, //upper test key
                pfLowerKey, //lwoer test key
                reader.swDirectory,
                certificationSuite.getId(),
                pfUseFer
            ));

            clearScreenVariables();
        }
        else if("inputscreen".equalsIgnoreCase(qName)){//new input screen end
            // Label, amplitude, range and actuator all come from fields set by child elements
            // closed before this tag.
            screens.addElement(TestScreenDefinition.createInputScreenDefinition(
                screenUpperText,//upper text
                screenBodyText,//lower text
                inputLabel,
                startSigGen,
                inputAmplitude,
                inputRangeValMin, //time, freq, whatever.
                inputRangeValMax,
                inputActuator,
                reader.swDirectory,
                certificationSuite.getId()
            ));

            clearScreenVariables();
        }
        else if("UpperText".equalsIgnoreCase(qName)){
            // The buffer holds only this element's text, because it was cleared at the UpperText
            // opening tag.
            screenUpperText = buffer.toString();
        }
        else if("BodyText".equalsIgnoreCase(qName)){
            screenBodyText = buffer.toString();
        }
        else if("BaseStations".equalsIgnoreCase(qName)){
            // Sets the current test's base stations from the vector filled by BaseStation
            // children.
            testListEntry.baseStations = Arrays.toArray(stringVector);
        }
        else if("Label".equalsIgnoreCase(qName)){
            inputLabel = buffer.toString();
        }
        else if("amp".equalsIgnoreCase(qName)){
            // Long.valueOf throws NumberFormatException for text that is not a plain integer,
            // including surrounding whitespace such as " 5". That unchecked exception escapes the
            // parse and the constructor.
            inputAmplitude = Long.valueOf(buffer.toString());
        }
        else if("actuator".equalsIgnoreCase(qName)){
            inputActuator = Integer.valueOf(buffer.toString());
        }
        else if("min".equalsIgnoreCase(qName)){//only input screen
            // "minint", in any letter case, stands for no lower bound and becomes Long.MIN_VALUE;
            // "5" becomes 5.
            if("minint".equalsIgnoreCase(buffer.toString())){
                inputRangeValMin = Long.MIN_VALUE;
            } else {
                inputRangeValMin = Long.valueOf(buffer.toString());
            }
        }
        else if("max".equalsIgnoreCase(qName)){
            // "maxint", in any letter case, becomes Long.MAX_VALUE; any other text must parse as a
            // long.
            if("maxint".equalsIgnoreCase(buffer.toString())){
                inputRangeValMax = Long.MAX_VALUE;
            } else {
                inputRangeValMax = Long.valueOf(buffer.toString());
            }
        }
    }

    /**
     * SAX may deliver one text node in several chunks, so appending collects them all until the
     * next opening tag clears the buffer.
     */
    public void characters(char[] chars, int start, int length)
        throws SAXException
    {
        buffer.append(new String(chars, start, length));
    }

    /**
     * Resets only the two texts and the value-store actuator; label, amplitude, range, actuator
     * number, sigGen, splitter and pass/fail fields persist.
     */
    private void clearScreenVariables(){
        screenBodyText = "";
        screenUpperText = "";
        whichActuator = null;
    }

    /**
     * Converts the collected groups into a three-level array for the troubleshooting map; an empty
     * vector gives a zero-length array.
     */
    private String[][][] vector3arrays(){
        String[][][] result = new String[connectionGroups.size()][][];

        for(int i = 0; i < result.length; i++){
            result[i] = (String[][])connectionGroups.elementAt(i);
        }

        return result;
    }

    /**
     * Reads connectionLists, which, depending on context, is the device list's vector or the
     * current list_group's vector.
     */
    private String[][] vector2arrays(){
        String[][] result = new String[connectionLists.size()][];

        for(int i = 0; i < result.length; i++){
            result[i] = (String[])connectionLists.elementAt(i);
        }

        return result;
    }

    /**
     * Lowercasing the tag lets "RXLIST" and "rxList" both match, since every stored entry is
     * lowercase.
     */
    private boolean isListTag(String tagName){
        return expectedListTags.contains(tagName.toLowerCase());
    }

    private Vector initializeExpectedListTags(){
        Vector v = new Vector();
        v.addElement("cabinet".toLowerCase());
        v.addElement("carrierConfig".toLowerCase());
        v.addElement("sector".toLowerCase());
        v.addElement("channelStandard".toLowerCase());
        v.addElement("rxlist".toLowerCase());
        v.addElement("txlist".toLowerCase());

        return v;
    }

    /**
     * Copies each attribute into a new definition; a missing attribute leaves its field null.
     * Definitions are appended to stationTypes in document order.
     */
    private void loadBaseStationDef(Attributes attributes){
        CertificationSuiteReader.BaseStationDef bsd = new CertificationSuiteReader.BaseStationDef();
        bsd.name = attributes.getValue("name");

        bsd.cabConfigList = attributes.getValue("cabinet");
        bsd.carrierConfigList = attributes.getValue("carrier");
        bsd.chanStdList = attributes.getValue("chanStd");
        bsd.connectionDevices = attributes.getValue("connection");
        bsd.powerOutTable = attributes.getValue("power");

        bsd.powerValues = attributes.getValue("powerValues");

        bsd.recommendedOCNS = attributes.getValue("ocns");
        bsd.rxList = attributes.getValue("rx");
        bsd.txList = attributes.getValue("tx");
        bsd.rxValues = attributes.getValue("rxValues");

        bsd.sectorList = attributes.getValue("sector");
        bsd.troubleshootConnectionDevices = attributes.getValue("troubleshooting");

        reader.stationTypes.addElement(bsd);
    }
}
