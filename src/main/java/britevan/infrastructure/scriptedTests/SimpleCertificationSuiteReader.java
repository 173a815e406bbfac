/*
 * Reads a line-oriented certification script into the named lists, base-station definitions,
 * connection-device grids and test lists that this class inherits, then adds a fixed set of
 * receive-limit, power-value and power-out tables built in code. populateDataLists fetches the
 * script text and hands it to readFile, which wraps it in a FileInputBuffer, runs the keyword
 * dispatcher processFile and only then calls doFakeReads. Every parsing step pulls lines from the
 * one shared buffer field, one trimmed line per token, with no lookahead or backtracking. Each
 * record's reader must therefore consume exactly the lines its keyword defines, or every later
 * record is misaligned. Test definitions are parsed by readTest into screen definitions that embed
 * whatever package id was read before them.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.util.Arrays;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Parser for one keyword-driven script format that reads strictly from top to bottom. A record is
 * defined only by how many lines its branch consumes, so the line counts described on each branch
 * below are the format.
 */
public class SimpleCertificationSuiteReader
        extends CertificationSuiteReader {

    /**
     * Shared read cursor for every parsing method; each nextToken call removes one line from it.
     * readList, processFile and readTest also test buffer.buffer directly to tell the end of input
     * from a blank line. readFile makes a new buffer on each call.
     */
    protected FileInputBuffer buffer;
    /**
     * Holds the value of the most recent PACKAGEID record. readTest copies it into every screen it
     * builds, so a test defined before any PACKAGEID line gets null, and a later PACKAGEID affects
     * only tests parsed after it.
     */
    private String packageId;

    static final int BASE_STATION_LIMIT = 0;
    static final int BASE_STATION_LPP = 1;
    static final int BASE_STATION_IMF = 2;
    static final int BASE_STATION_COMBINER = 3;

    /**
     * Entry point: asks the file system for the script stored under fileName and parses the
     * returned text with readFile, treating it as the whole script.
     */
    protected void populateDataLists( SoftwareFileSystem fileSystem, String fileName ) {
        readFile( fileSystem.getScript( fileName ) );
    }

    /**
     * Parses the given script text, then adds the built-in tables. Nothing here clears earlier
     * results, so a second call appends its tests to testList and calTestList after those from the
     * first call.
     */
    protected void readFile( String file ) {
        // Replacing the buffer starts a fresh pass; any unread text left in the previous buffer is
        // dropped.
        buffer = new FileInputBuffer( file );
        processFile();
        // Runs after parsing on every call and ignores the script's contents: it puts newly built
        // table objects under fixed keys in rxValuesArrays, powerValuesArrays and powerOutTables.
        doFakeReads();
    }

    /**
     * Collects the item lines of one list record, starting at the line after the key. It stops at
     * a line that reads END, which is consumed but not stored. For the lines a, b, END the result
     * is {a, b}; if END comes first the result is an empty array.
     */
    protected String[] readList() {
        Vector vector = new Vector();
        String item = buffer.nextToken();
        // A blank line yields an empty token, but that does not end the list while text remains,
        // so it is kept as an empty element. Only an empty token with the buffer exhausted stops a
        // list that has no END. A final line with no newline is still kept: it comes back with the
        // buffer already empty, is added, and the empty token that follows ends the loop.
        while( !("END".equals( item )) && !(item.length() == 0 && buffer.buffer.length() == 0) ) {
            vector.addElement( item );
            item = buffer.nextToken();
        }
        // Arrays is the project's own utility class from britevan.infrastructure.util, not
        // java.util.Arrays; it turns the collected Vector into the String array this method
        // returns.
        return Arrays.toArray( vector );
    }

    /**
     * Top-level dispatcher: reads one keyword line, lets the matching branch consume that record's
     * lines, then reads the next keyword. Records may appear in any order and any number of times.
     * The one ordering rule is that PACKAGEID must come before the tests whose screens should
     * carry it.
     */
    private void processFile() {
        String nextWord = buffer.nextToken();
        // The loop runs only while unread text remains, so the line that empties the buffer is
        // read but never dispatched. The script must therefore end with ENDFILE or have at least
        // one line after the last record. ENDFILE stops parsing at once, and any text after it is
        // ignored.
        while( (buffer.buffer.length() > 0) && !("ENDFILE".equals( nextWord )) ) {
            // Every named list record has the same shape: the keyword line, a key line, then item
            // lines up to END. RXLIST, TXLIST, CABINETCONFIGLIST, CARRIERCONFIG, Sector and
            // CHANNELSTANDARD all follow it and differ only in the collection they fill.
            if( "RXLIST".equals( nextWord ) ) {
                String key = buffer.nextToken();
                // The key is read before readList starts, so it never becomes part of the stored
                // array.
                rxLists.put( key, readList() );
            }
            else if( "PACKAGEID".equals( nextWord ) ) {
                // A single line with no END terminator; it overwrites any earlier package id for
                // the tests that follow.
                packageId = buffer.nextToken();
            }
            else if( "TXLIST".equals( nextWord ) ) {
                String key = buffer.nextToken();
                txLists.put( key, readList() );
            }
            else if( "CABINETCONFIGLIST".equals( nextWord ) ) {
                String key = buffer.nextToken();
                cabinetConfLists.put( key, readList() );
            }
            else if( "CARRIERCONFIG".equals( nextWord ) ) {
                String key = buffer.nextToken();
                carrierConfLists.put( key, readList() );
            }
            else if( "Sector".equals( nextWord ) ) {
                String key = buffer.nextToken();
                sectorLists.put( key, readList() );
            }
            else if( "CHANNELSTANDARD".equals( nextWord ) ) {
                String key = buffer.nextToken();
                chanStandardLists.put( key, readList() );
            }
            else if( "BASESTATIONTYPE".equals( nextWord ) ) {
                // A base-station type is exactly thirteen positional lines with no terminator. The
                // first is the name, followed by the values for sectorList, rxList, txList,
                // chanStdList, cabConfigList, carrierConfigList, powerOutTable, recommendedOCNS,
                // connectionDevices, troubleshootConnectionDevices, rxValues and powerValues, in
                // that order. One missing or extra line shifts every later field and every later
                // record.
                BaseStationDef baseStationDef = new BaseStationDef();
                baseStationDef.name = buffer.nextToken();
                baseStationDef.sectorList = buffer.nextToken();
                baseStationDef.rxList = buffer.nextToken();
                baseStationDef.txList = buffer.nextToken();
                baseStationDef.chanStdList = buffer.nextToken();
                baseStationDef.cabConfigList = buffer.nextToken();
                baseStationDef.carrierConfigList = buffer.nextToken();
                baseStationDef.powerOutTable = buffer.nextToken();
                baseStationDef.recommendedOCNS = buffer.nextToken();
                baseStationDef.connectionDevices = buffer.nextToken();
                baseStationDef.troubleshootConnectionDevices = buffer.nextToken();
                baseStationDef.rxValues = buffer.nextToken();
                baseStationDef.powerValues = buffer.nextToken();
                // Definitions are kept in file order; a repeated name adds a second entry rather
                // than replacing the first.
                stationTypes.addElement( baseStationDef );
            }
            else if( "CONNECTIONDEVICELIST".equals( nextWord ) ) {
                // A two-level grid: a key line, a device count, a configuration count, then
                // devCount times confCount value lines filled row by row. With counts 2 and 3, the
                // next six lines become values[0][0..2] and then values[1][0..2].
                String key = buffer.nextToken();
                // Counts must be plain decimal integers, or parseInt throws NumberFormatException
                // and the parse stops partway. A negative count makes the array allocation throw.
                // A count of zero reads no value lines.
                int devCount = Integer.parseInt( buffer.nextToken() );
                int confCount = Integer.parseInt( buffer.nextToken() );
                String[][] values = new String[ devCount ] [ confCount ];
                // The device index is outer and the configuration index inner, so the script lists
                // all configurations of device 0 before device 1.
                for( int dev = 0; dev < devCount;dev++ ) {
                    for( int conf = 0; conf < confCount;conf++ ) {
                        values[ dev ] [ conf ] = buffer.nextToken();
                    }
                }
                connectionDeviceLists.put( key, values );
            }
            else if( "TROUBLESHOOTINGCONNECTIONDEVICELIST".equals( nextWord ) ) {
                // The same grid with three levels: a key line, then device, port and configuration
                // counts, then devCount times portCount times confCount value lines. The
                // configuration index changes fastest. With counts 1, 2, 2 the four value lines
                // fill [0][0][0], [0][0][1], [0][1][0] and [0][1][1] in that order.
                String key = buffer.nextToken();
                int devCount = Integer.parseInt( buffer.nextToken() );
                int portCount = Integer.parseInt( buffer.nextToken() );
                int confCount = Integer.parseInt( buffer.nextToken() );
                String[][][] values = new String[ devCount ] [ portCount ] [ confCount ];
                for( int dev = 0; dev < devCount;dev++ ) {
                    for( int port = 0; port < portCount;port++ ) {
                        for( int conf = 0; conf < confCount;conf++ ) {
                            values[ dev ] [ port ] [ conf ] = buffer.nextToken();
                        }
                    }
                }
                troubleshootConnectionDeviceLists.put( key, values );
            }
            else if( "TESTDEFINITION".equals( nextWord ) ) {
                // TESTDEFINITION and CALTESTDEFINITION share one record format parsed by readTest;
                // they differ only in which list receives the entry.
                testList.addElement( readTest() );
            }
            else if( "CALTESTDEFINITION".equals( nextWord ) ) {
                calTestList.addElement( readTest() );
            }
            // A line that matches no keyword is skipped. This includes blank lines and an END line
            // left behind after a test that ended with ALL.
            nextWord = buffer.nextToken();
        }
    }

    /**
     * Parses one test record. It reads four header lines (name, display name, help set, run flag),
     * then zero or more screen blocks each starting with a SCREEN line. The record ends with
     * either ALL or a list of tokens closed by END. Screens are collected in file order and
     * converted with covertVectorToTestScreenDefs when the entry is built.
     */
    private PseudoTestListEntry readTest() {
        String name = buffer.nextToken();
        String displayName = buffer.nextToken();
        String helpSet = buffer.nextToken();
        // The run flag counts as set only when it reads yes, in any letter case; any other value,
        // a blank line included, gives false.
        String runFlag = buffer.nextToken();
        // This line decides whether a screen block follows. The first line that is not SCREEN ends
        // the screens and is reused as the start of the record's tail.
        String nextWord = buffer.nextToken();
        Vector screenDefs = new Vector();
        String[] pList = null;
        while( "SCREEN".equals( nextWord ) ) {
            // The line after SCREEN names the screen kind. A kind other than the four handled here
            // consumes no further lines, so the following line is taken as the next SCREEN or as
            // the tail.
            nextWord = buffer.nextToken();
            // A GRAPHIC screen takes six lines: text, four titles and a back-button flag.
            if( "GRAPHIC".equals( nextWord ) ) {
                nextWord = buffer.nextToken();
                String text = nextWord;
                nextWord = buffer.nextToken();
                String title1 = nextWord;
                nextWord = buffer.nextToken();
                String title2 = nextWord;
                nextWord = buffer.nextToken();
                String title3 = nextWord;
                nextWord = buffer.nextToken();
                String title4 = nextWord;
                nextWord = buffer.nextToken();
                // Here and for PASSFAIL the flag must be exactly YES. INPUT and TEXT upper-case it
                // first, so they also accept yes or Yes.
                boolean hasBackButton = "YES".equals( nextWord );
                // The titles are packed into a four-element array in file order. The screen
                // receives the inherited swDirectory and the packageId current at this point in
                // the file.
                screenDefs.addElement( TestScreenDefinition.createGraphicScreenDefinition( text, new String[]{title1, title2, title3, title4}, swDirectory, packageId, hasBackButton ) );
            }
            else if( "PASSFAIL".equals( nextWord ) ) {
                nextWord = buffer.nextToken();
                String title = nextWord;
                nextWord = buffer.nextToken();
                String testInfo = nextWord;
                nextWord = buffer.nextToken();
                String passButton = nextWord;
                nextWord = buffer.nextToken();
                String failButton = nextWord;
                nextWord = buffer.nextToken();
                boolean hasBackButton = "YES".equals( nextWord );
                screenDefs.addElement( TestScreenDefinition.createPassFailScreenDefinition( title, testInfo, passButton, failButton, swDirectory, packageId, hasBackButton ) );
            }
            else if( "INPUT".equals( nextWord ) ) {
                // An INPUT screen takes eight lines: title, exec and init method keys, back flag,
                // three long timeouts and an int field count. Unlike the other kinds it reads
                // straight from the buffer, so nextWord still holds INPUT until the read at the
                // end of the loop body.
                String title = buffer.nextToken();
                String execMethodKey = buffer.nextToken();
                String initMethodKey = buffer.nextToken();
                boolean hasBack = "YES".equals( buffer.nextToken().toUpperCase() );
                // The three timeouts and the field count must parse as decimal integers. A blank
                // or non-numeric line throws NumberFormatException, which propagates out of
                // readFile and stops the parse.
                long autoStartTimeout = Long.parseLong( buffer.nextToken() );
                long manualStartTimeout = Long.parseLong( buffer.nextToken() );
                long manualTimeLimit = Long.parseLong( buffer.nextToken() );
                int numberOfInputFields = Integer.parseInt( buffer.nextToken() );
                screenDefs.addElement( TestScreenDefinition.createInputScreenDefinition( title, execMethodKey, initMethodKey, hasBack, autoStartTimeout, manualStartTimeout, manualTimeLimit, numberOfInputFields, swDirectory, packageId ) );
            }
            else if( "TEXT".equals( nextWord ) ) {
                nextWord = buffer.nextToken();
                String text = nextWord;
                nextWord = buffer.nextToken();
                String title = nextWord;
                nextWord = buffer.nextToken();
                boolean hasBackButton = "YES".equals( nextWord.toUpperCase() );
                // Every TEXT screen built here gets -90000L as the last argument; the script has
                // no line for it.
                screenDefs.addElement( TestScreenDefinition.createTextScreenDefinition( text, title, swDirectory, packageId, hasBackButton, -90000L ) );
            }
            // Reads the line after the screen's fields: SCREEN continues the loop, and anything
            // else ends it.
            nextWord = buffer.nextToken();
        }
        // ALL leaves pList null and consumes nothing further. A null list therefore differs from
        // an empty array, which is what END right after the screens produces. Otherwise the
        // current line becomes the first list item.
        if( !("ALL".equals( nextWord )) ) {
            Vector nList = new Vector();
            // Uses the same stop rule as readList: END, which is consumed, or an empty line once
            // no text remains. A blank line before END is kept as an empty item.
            while( "END".equals( nextWord ) != true && !(nextWord.length() == 0 && buffer.buffer.length() == 0) ) {
                nList.addElement( nextWord );
                nextWord = buffer.nextToken();
            }
            pList = Arrays.toArray( nList );
        }
        // The fifth constructor argument is false for every entry parsed here, and the run flag is
        // tested case-insensitively.
        return new PseudoTestListEntry( name, displayName, helpSet, ("YES".equals( runFlag.trim().toUpperCase() )), false, covertVectorToTestScreenDefs( screenDefs ), pList );
    }

    /**
     * Adds fixed tables under fixed string keys: seven RxLimits arrays in rxValuesArrays, five in
     * powerValuesArrays and eleven Hashtables in powerOutTables. Each call builds new objects and
     * puts them under the same keys again.
     */
    private void doFakeReads() {
        // Each rx key gets a two-element RxLimits array from the builder on its line; for example,
        // rx800Rural comes from createRuralRxTables.
        rxValuesArrays.put( "rx800", createFRM800RxTables() );
        rxValuesArrays.put( "rx800M", createMFRM800RxTables() );
        rxValuesArrays.put( "rx800Compact", createCompact800RxTables() );
        rxValuesArrays.put( "rx1900", createFRM1900RxTables() );
        rxValuesArrays.put( "rx1900M", createMFRM1900RxTables() );
        rxValuesArrays.put( "rx1900Compact", createCompact1900RxTables() );
        rxValuesArrays.put( "rx800Rural", createRuralRxTables() );
        // Power-value keys get four-element RxLimits arrays. Keys and builder names do not line up
        // one to one: 800 maps to createFRM800PowerTables and 1900 to createMetro1900PowerTables,
        // so trace a key by these lines, not by the names.
        powerValuesArrays.put( "800", createFRM800PowerTables() );
        powerValuesArrays.put( "800M", createMFRM800PowerTables() );
        powerValuesArrays.put( "800Compact", createCompact800PowerTables() );
        powerValuesArrays.put( "1900", createMetro1900PowerTables() );
        powerValuesArrays.put( "1900M", createMFRM1900PowerTables() );
        // Each power-out value is a Hashtable keyed by CarrierCabinetKey. Here too names differ:
        // power800 comes from createMetro800Table, and power800M from createMFRM800Table.
        powerOutTables.put( "power800", createMetro800Table() );
        powerOutTables.put( "power800M", createMFRM800Table() );
        powerOutTables.put( "power800HP", createMFRM800HPTable() );
        powerOutTables.put( "power800Compact", createCompact800Table() );
        powerOutTables.put( "power800CompactHP", createCompact800HPTable() );
        powerOutTables.put( "power1900", createMetro1900Table() );
        powerOutTables.put( "power1900M", createMFRM1900Table() );
        powerOutTables.put( "power1900HP", createMFRM1900HPTable() );
        powerOutTables.put( "power1900Compact", createCompact1900Table() );
        powerOutTables.put( "power450", createMFRM450Table() );
        powerOutTables.put( "power450HP", createMFRM450HPTable() );

    }

    /**
     * Return the power out table for MFRM at 800 MHz
     *
     * @return Hashtable
     */
    private Hashtable createMFRM800Table() {
        //The first part of this will be common to several items
        //This structure can probably even be declared as static
        String[] locations = {"Indoor", "Outdoor"};
        // Lists ten carrier configurations. Their indexes decide below which of the two value
        // objects each configuration gets, so reordering this array changes the limits a
        // configuration receives.
        String[] carriers = {"1 MFRM Duplexer w/ Preselector",
                             "2 MFRM (1st MFRM) Duplexer",
                             "2 MFRM (2nd MFRM) Duplexer",
                             "1 MFRM/1 SFRM (MFRM) Duplexer",
                             "1 MFRM/1 SFRM (SFRM) Duplexer",
                             "1 MFRM/2 SFRM (MFRM) Duplexer",
                             "1 MFRM/2 SFRM (1st SFRM) Duplexer w/o Combiner",
                             "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/o Combiner",
                             "1 MFRM/2 SFRM (1st SFRM) Duplexer w/ Combiner",
                             "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/ Combiner"
        };
        Hashtable table = new Hashtable( 10 ); //Initial size of 10 entries

        //If we started out on real data, we would first build a labeled array, then
        //use this to populate the Hashtable. Here, we'll just do manual population.
        //-----------------------------------------------------------------------
        String[] defaultIsolationLimit = {"41.125", "45.937"};
        String defaultFrequencyLimit = "4.319";
        // One PowerOutValues instance is shared by every default entry rather than copied per key.
        // The two isolation limits stay strings, while the frequency limit is parsed to the double
        // 4.319.
        PowerOutValues defaultValues = new PowerOutValues( defaultIsolationLimit[0], defaultIsolationLimit[1], Double.parseDouble( defaultFrequencyLimit ) );


        //Make a second value that would leave out the last value of the above
        //-------------------------------------------------------------------
        String[] na_IsolationLimit = {defaultIsolationLimit[0], "N/A"};
        // Keeps the same first isolation limit (41.125) and frequency limit as the default but
        // replaces the second isolation limit with N/A.
        PowerOutValues na_Values = new PowerOutValues( na_IsolationLimit[0], na_IsolationLimit[1], Double.parseDouble( defaultFrequencyLimit ) );

        //Populate limit table from data in the above arrays
        //--------------------------------------------------
        for( int loc = 0;loc < locations.length;loc++ ) {
            String location = locations[loc];
            //These will have the SAME values for all locations
            //but will NOT have the same values for each cabinet
            table.put( new CarrierCabinetKey( carriers[0], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[1], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[2], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[3], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[4], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[5], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[6], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[7], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[8], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[9], location ), na_Values );
        }

        //Return the finished table
        //-------------------------
        return table;
    }

    /**
     * Return the table for CIRCE2 High Power MFRM At 800 MHz
     *
     * @return Hashtable
     */
    private Hashtable createMFRM800HPTable() {
        //Basically same stuff as above,
        //But with different values
        //-------------------------

        String[] locations = {"Indoor", "Outdoor"};
        // Uses the same ten configurations and the same index pattern as createMFRM800Table, so
        // only the numbers below differ.
        String[] carriers = {"1 MFRM Duplexer w/ Preselector",
                             "2 MFRM (1st MFRM) Duplexer",
                             "2 MFRM (2nd MFRM) Duplexer",
                             "1 MFRM/1 SFRM (MFRM) Duplexer",
                             "1 MFRM/1 SFRM (SFRM) Duplexer",
                             "1 MFRM/2 SFRM (MFRM) Duplexer",
                             "1 MFRM/2 SFRM (1st SFRM) Duplexer w/o Combiner",
                             "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/o Combiner",
                             "1 MFRM/2 SFRM (1st SFRM) Duplexer w/ Combiner",
                             "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/ Combiner"
        };

        Hashtable table = new Hashtable( 10 ); //Initial size of 10 entries

        //If we started out on real data, we would first build a labeled array, then
        //use this to populate the Hashtable. Here, we'll just do manual population.
        //-----------------------------------------------------------------------
        String[] defaultIsolationLimit = {"45.625", "45.687"};

        String defaultFrequencyLimit = "12.173";

        // Default values here are 45.625 and 45.687 for isolation and 12.173 for frequency. The
        // N/A variant keeps 45.625 and 12.173.
        PowerOutValues defaultValues = new PowerOutValues( defaultIsolationLimit[0], defaultIsolationLimit[1], Double.parseDouble( defaultFrequencyLimit ) );


        //Make a second value that would leave out the last value of the above
        //-------------------------------------------------------------------
        String[] na_IsolationLimit = {defaultIsolationLimit[0], "N/A"};

        PowerOutValues na_Values = new PowerOutValues( na_IsolationLimit[0], na_IsolationLimit[1], Double.parseDouble( defaultFrequencyLimit ) );

        //Populate limit table form data in the above arrays
        //--------------------------------------------------
        for( int loc = 0;loc < locations.length;loc++ ) {
            String location = locations[loc];
            //These will have the SAME values for all locations
            //but will NOT have the same values for each cabinet
            table.put( new CarrierCabinetKey( carriers[0], location ), defaultValues );
            // As in createMFRM800Table, indexes 0 to 3 and 5 share defaultValues and the remaining
            // five share na_Values, for 20 entries over the two locations.
            table.put( new CarrierCabinetKey( carriers[1], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[2], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[3], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[4], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[5], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[6], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[7], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[8], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[9], location ), na_Values );
        }

        //Return the finished table
        //-------------------------
        return table;
    }

    /***
     * Return the table for CIRCE 450 M MFRM
     *
     * @return Hashtable
     */
    private Hashtable createMFRM450Table() {

        Hashtable table = new Hashtable( 10 ); //Intial size of 10 entries

        // Uses the same key layout as the 800 MHz MFRM table. The default isolation limits are
        // 41.562 and 46.312, and the frequency limit parses to 4.776.
        String[] defaultIsolationLimit = {"41.562", "46.312"};
        String defaultFrequencyLimit = "4.776";

        PowerOutValues defaultValues =
          new PowerOutValues( defaultIsolationLimit[0], defaultIsolationLimit[1], Double.parseDouble( defaultFrequencyLimit ) );

        //Make a second value that would leave out the last value of the above
        //-------------------------------------------------------------------
        String[] na_IsolationLimit = {defaultIsolationLimit[0],
                                     "N/A"
        };
        PowerOutValues na_Values =
          new PowerOutValues( na_IsolationLimit[0], na_IsolationLimit[1], Double.parseDouble( defaultFrequencyLimit ) );


        //The first part of this will be common to several items
        //This structure can probably even be declared as static
        String[] locations = {"Indoor", "Outdoor"};
        String[] carriers = {"1 MFRM Duplexer w/ Preselector",
                             "2 MFRM (1st MFRM) Duplexer",
                             "2 MFRM (2nd MFRM) Duplexer",
                             "1 MFRM/1 SFRM (MFRM) Duplexer",
                             "1 MFRM/1 SFRM (SFRM) Duplexer",
                             "1 MFRM/2 SFRM (MFRM) Duplexer",
                             "1 MFRM/2 SFRM (1st SFRM) Duplexer w/o Combiner",
                             "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/o Combiner",
                             "1 MFRM/2 SFRM (1st SFRM) Duplexer w/ Combiner",
                             "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/ Combiner"
        };


        //Populate limit table form data in the above arrays
        //--------------------------------------------------
        for( int loc = 0;loc < locations.length;loc++ ) {
            String location = locations[loc];
            //These will have the SAME values for all locations
            //but will NOT have the same values for eahc cabinet
            table.put( new CarrierCabinetKey( carriers[0], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[1], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[2], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[3], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[4], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[5], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[6], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[7], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[8], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[9], location ), na_Values );
        }

        //Return the finished table
        //-------------------------
        return table;
    }

    /**
     * Return the table for CIRCE 450 H High Power MFRM
     *
     * @return Hashtable
     */
    private Hashtable createMFRM450HPTable() {

        Hashtable table = new Hashtable( 10 ); //Intial size of 10 entries

        // The same layout again, with isolation limits 46.062 and 46.125. The frequency string
        // 13.460 parses to the double 13.46.
        String[] defaultIsolationLimit = {"46.062", "46.125"};
        String defaultFrequencyLimit = "13.460";

        PowerOutValues defaultValues =
          new PowerOutValues( defaultIsolationLimit[0], defaultIsolationLimit[1], Double.parseDouble( defaultFrequencyLimit ) );

        //Make a second value that would leave out the last value of the above
        //-------------------------------------------------------------------
        String[] na_IsolationLimit = {defaultIsolationLimit[0],
                                     "N/A"
        };
        PowerOutValues na_Values =
          new PowerOutValues( na_IsolationLimit[0], na_IsolationLimit[1], Double.parseDouble( defaultFrequencyLimit ) );


        //The first part of this will be common to several items
        //This structure can probably even be declared as static
        String[] locations = {"Indoor", "Outdoor"};
        String[] carriers = {"1 MFRM Duplexer w/ Preselector",
                             "2 MFRM (1st MFRM) Duplexer",
                             "2 MFRM (2nd MFRM) Duplexer",
                             "1 MFRM/1 SFRM (MFRM) Duplexer",
                             "1 MFRM/1 SFRM (SFRM) Duplexer",
                             "1 MFRM/2 SFRM (MFRM) Duplexer",
                             "1 MFRM/2 SFRM (1st SFRM) Duplexer w/o Combiner",
                             "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/o Combiner",
                             "1 MFRM/2 SFRM (1st SFRM) Duplexer w/ Combiner",
                             "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/ Combiner"
        };


        //Populate limit table form data in the above arrays
        //--------------------------------------------------
        for( int loc = 0;loc < locations.length;loc++ ) {
            String location = locations[loc];
            //These will have the SAME values for all locations
            //but will NOT have the same values for eahc cabinet
            table.put( new CarrierCabinetKey( carriers[0], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[1], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[2], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[3], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[4], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[5], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[6], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[7], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[8], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[9], location ), na_Values );
        }

        //Return the finished table
        //-------------------------
        return table;
    }

    /**
     * Return the table for CIRCE 800Compact Base Stations
     *
     * @return Hashtable
     */
    private Hashtable createCompact800Table() {
        //The first part of this will be common to several items
        //This structure can probably even be declared as static
        String[] locations = {"Outdoor"};
        // Only the Outdoor location is listed here, so the table ends with 10 entries rather than
        // 20, and no Indoor key is present.
        String[] carriers = {"1 MFRM Duplexer w/ Preselector",
                             "2 MFRM (1st MFRM) Duplexer",
                             "2 MFRM (2nd MFRM) Duplexer",
                             "1 MFRM/1 SFRM (MFRM) Duplexer",
                             "1 MFRM/1 SFRM (SFRM) Duplexer",
                             "1 MFRM/2 SFRM (MFRM) Duplexer",
                             "1 MFRM/2 SFRM (1st SFRM) Duplexer w/o Combiner",
                             "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/o Combiner",
                             "1 MFRM/2 SFRM (1st SFRM) Duplexer w/ Combiner",
                             "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/ Combiner"
        };
        Hashtable table = new Hashtable( 10 ); //Initial size of 10 entries

        //If we started out on real data, we would first build a labeled array, then
        //use this to populate the Hashtable. Here, we'll just do manual population.
        //-----------------------------------------------------------------------
        String[] defaultIsolationLimit = {"41.125", "45.875"};
        String defaultFrequencyLimit = "4.319";
        PowerOutValues defaultValues = new PowerOutValues( defaultIsolationLimit[0], defaultIsolationLimit[1], Double.parseDouble( defaultFrequencyLimit ) );


        //Make a second value that would leave out the last value of the above
        //-------------------------------------------------------------------
        String[] na_IsolationLimit = {defaultIsolationLimit[0],
                                     "N/A"
        };
        PowerOutValues na_Values = new PowerOutValues( na_IsolationLimit[0], na_IsolationLimit[1], Double.parseDouble( defaultFrequencyLimit ) );

        //Populate limit table form data in the above arrays
        //--------------------------------------------------
        for( int loc = 0;loc < locations.length;loc++ ) {
            String location = locations[loc];
            //These will have the SAME values for all locations
            //but will NOT have the same values for each cabinet
            table.put( new CarrierCabinetKey( carriers[0], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[1], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[2], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[3], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[4], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[5], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[6], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[7], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[8], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[9], location ), na_Values );
        }
        //Return the finished table
        //-------------------------
        return table;
    }

    /**
     * Return the table for 800Compact High Power Base Stations
     *
     * @return Hashtable
     */
    private Hashtable createCompact800HPTable() {
        //Basically same stuff as above,
        //But with different values
        //-------------------------

        String[] locations = {"Outdoor"};
        // Like createCompact800Table, this lists only Outdoor, so the ten configurations yield ten
        // entries.
        String[] carriers = {"1 MFRM Duplexer w/ Preselector",
                             "2 MFRM (1st MFRM) Duplexer",
                             "2 MFRM (2nd MFRM) Duplexer",
                             "1 MFRM/1 SFRM (MFRM) Duplexer",
                             "1 MFRM/1 SFRM (SFRM) Duplexer",
                             "1 MFRM/2 SFRM (MFRM) Duplexer",
                             "1 MFRM/2 SFRM (1st SFRM) Duplexer w/o Combiner",
                             "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/o Combiner",
                             "1 MFRM/2 SFRM (1st SFRM) Duplexer w/ Combiner",
                             "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/ Combiner"
        };

        Hashtable table = new Hashtable( 10 ); //Initial size of 10 entries

        //If we started out on real data, we would first build a labeled array, then
        //use this to populate the Hashtable. Here, we'll just do manual population.
        //-----------------------------------------------------------------------
        String[] defaultIsolationLimit = {"45.625", "45.687"};

        String defaultFrequencyLimit = "12.173";

        // Uses the same numbers as createMFRM800HPTable (45.625, 45.687 and 12.173), but keyed for
        // the single Outdoor location.
        PowerOutValues defaultValues = new PowerOutValues( defaultIsolationLimit[0], defaultIsolationLimit[1], Double.parseDouble( defaultFrequencyLimit ) );


        //Make a second value that would leave out the last value of the above
        //-------------------------------------------------------------------
        String[] na_IsolationLimit = {defaultIsolationLimit[0],
                                     "N/A"
        };
        PowerOutValues na_Values = new PowerOutValues( na_IsolationLimit[0], na_IsolationLimit[1], Double.parseDouble( defaultFrequencyLimit ) );

        //Populate limit table form data in the above arrays
        //--------------------------------------------------
        for( int loc = 0;loc < locations.length;loc++ ) {
            String location = locations[loc];
            //These will have the SAME values for all locations
            //but will NOT have the same values for each cabinet
            table.put( new CarrierCabinetKey( carriers[0], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[1], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[2], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[3], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[4], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[5], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[6], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[7], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[8], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[9], location ), na_Values );
        }

        //Return the finished table
        //-------------------------
        return table;
    }


    /**
     * Builds a table whose ten carrier labels name carrier counts and filter kinds rather than
     * MFRM/SFRM combinations, so its keys never match those of the MFRM tables.
     */
    private Hashtable createMetro1900Table() {

        //The first part of this will be common to several items
        //This structure can probably even be declared as static
        String[] locations = {"Indoor", "Outdoor"};
        String[] carriers = {"1 Carr (1st) Mod1 Dup w/ Preselector",
                            "2 Carr (1st) Mod2 Dup w/o Preselector",
                            "2 Carr (2nd) Mod2 Dup w/o Preselector",
                            "3 Carr (1st) Triplexer",
                            "3 Carr (2nd) Mod2 Dup w/o Preselector",
                            "3 Carr (3rd) No Dup or Triplexer",
                            "4 Carr (1st) Triplexer",
                            "4 Carr (2nd) Triplexer",
                            "4 Carr (3rd) No Dup or Triplexer",
                            "4 Carr (4th) No Dup or Triplexer"
        };

        Hashtable table = new Hashtable( 10 ); //Initial size of 10 entries

        //If we started out on real data, we would first build a labeled array, then
        //use this to populate the Hashtable. Here, we'll just do manual population.
        //-----------------------------------------------------------------------
        String[] defaultIsolationLimit = {"38.5", "N/A"};
        String defaultFrequencyLimit = "2.36";
        // Both value objects here hold identical data (38.5, N/A and 2.36) but are separate
        // instances.
        PowerOutValues defaultValues = new PowerOutValues( defaultIsolationLimit[0], defaultIsolationLimit[1], Double.parseDouble( defaultFrequencyLimit ) );
        String[] na_IsolationLimit = {"38.5", "N/A"};
        String na_FrequencyLimit = "2.36";
        PowerOutValues na_Values = new PowerOutValues( na_IsolationLimit[0], na_IsolationLimit[1], Double.parseDouble( na_FrequencyLimit ) );

        //Populate limit table form data in the above arrays
        //--------------------------------------------------
        for( int i = 0;i < carriers.length;i++ ) {
            // Indoor keys get defaultValues and Outdoor keys get na_Values, giving one entry per
            // carrier and location: 20 in all.
            table.put( new CarrierCabinetKey( carriers[i], locations[0] ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[i], locations[1] ), na_Values );
        }

        //Return the finished table
        //-------------------------
        return table;
    }

    /**
     * Return the table for CIRCE M1900 MFRM
     *
     * @return Hashtable
     */
    private Hashtable createMFRM1900Table() {
        //The first part of this will be common to several items
        //This structure can probably even be declared as static
        String[] locations = {"Indoor", "Outdoor"};
        // Lists fifteen configurations; the first six match the 800 MHz MFRM labels, while the
        // rest use triplexer variants.
        String[] carriers = {"1 MFRM Duplexer w/ Preselector",
                             "2 MFRM (1st MFRM) Duplexer",
                             "2 MFRM (2nd MFRM) Duplexer",
                             "1 MFRM/1 SFRM (MFRM) Duplexer",
                             "1 MFRM/1 SFRM (SFRM) Duplexer",
                             "1 MFRM/2 SFRM (MFRM) Duplexer",
                             "1 MFRM/2 SFRM (1st SFRM) Triplexer/Duplexer",
                             "1 MFRM/2 SFRM (2nd SFRM) Triplexer/Duplexer",
                             "2 MFRM (1st MFRM) Triplexer",
                             "2 MFRM (2nd MFRM) Triplexer",
                             "1 MFRM/1 SFRM (MFRM) Triplexer",
                             "1 MFRM/1 SFRM (SFRM) Triplexer",
                             "1 MFRM/2 SFRM (MFRM) Triplexer",
                             "1 MFRM/2 SFRM (1st SFRM) Triplexer/Triplexer",
                             "1 MFRM/2 SFRM (2nd SFRM) Triplexer/Triplexer"
        };

        Hashtable table = new Hashtable( 15 ); //Initial size of 15 entries

        //If we started out on real data, we would first build a labeled array, then
        //use this to populate the Hashtable. Here, we'll just do manual population.
        //-----------------------------------------------------------------------
        String[] defaultIsolationLimit = {"38.5", "43.3125"};
        String defaultFrequencyLimit = "2.36";
        // The default second isolation limit is 43.3125. The N/A variant repeats 38.5 and 2.36 as
        // separate literals rather than reading them from the defaults.
        PowerOutValues defaultValues = new PowerOutValues( defaultIsolationLimit[0], defaultIsolationLimit[1], Double.parseDouble( defaultFrequencyLimit ) );
        String[] na_IsolationLimit = {"38.5", "N/A"};
        String na_FrequencyLimit = "2.36";
        PowerOutValues na_Values = new PowerOutValues( na_IsolationLimit[0], na_IsolationLimit[1], Double.parseDouble( na_FrequencyLimit ) );

        //Populate limit table from data in the above arrays
        //--------------------------------------------------
        for( int l = 0;l < locations.length;l++ ) {
            String location = locations[l];           //The 2 Cab Confs.
            // For each location, default values go to indexes 0 to 3, 5, 8 to 10 and 12 (nine
            // configurations) and N/A values to 4, 6, 7, 11, 13 and 14 (six). Each of the 15
            // carriers therefore gets exactly one entry per location: 30 in all, against an
            // initial capacity of 15.
            for( int c = 0;c < 4;c++ ) {
                table.put( new CarrierCabinetKey( carriers[c], location ), defaultValues );
            }
            table.put( new CarrierCabinetKey( carriers[4], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[5], location ), defaultValues );
            for( int c = 6;c < 8;c++ ) {
                table.put( new CarrierCabinetKey( carriers[c], location ), na_Values );
            }
            for( int c = 8;c < 11;c++ ) {
                table.put( new CarrierCabinetKey( carriers[c], location ), defaultValues );
            }
            table.put( new CarrierCabinetKey( carriers[11], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[12], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[13], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[14], location ), na_Values );
        }

        //Return the finished table
        //-------------------------
        return table;
    }

    /**
     * Return the table for CIRCE2 M1900 FMHP
     *
     * @return Hashtable
     */
    private Hashtable createMFRM1900HPTable() {
        Hashtable table = new Hashtable( 15 ); //Initial size of 15 entries

        //If we started out on real data, we would first build a labeled array, then
        //use this to populate the Hashtable. Here, we'll just do manual population.
        //-----------------------------------------------------------------------
        String[] defaultIsolationLimit = {"43", "43.06"};

        String defaultFrequencyLimit = "6.651";

        // Default limits here are 43 and 43.06 for isolation and 6.651 for frequency. The N/A
        // variant keeps 43 and 6.651.
        PowerOutValues defaultValues = new PowerOutValues( defaultIsolationLimit[0], defaultIsolationLimit[1], Double.parseDouble( defaultFrequencyLimit ) );

        String[] na_IsolationLimit = {defaultIsolationLimit[0], "N/A"};

        PowerOutValues na_Values = new PowerOutValues( na_IsolationLimit[0], na_IsolationLimit[1], Double.parseDouble( defaultFrequencyLimit ) );

        String[] locations = {"Indoor", "Outdoor"};
        String[] carriers = {"1 MFRM Duplexer w/ Preselector",
                             "2 MFRM (1st MFRM) Duplexer",
                             "2 MFRM (2nd MFRM) Duplexer",
                             "1 MFRM/1 SFRM (MFRM) Duplexer",
                             "1 MFRM/1 SFRM (SFRM) Duplexer",
                             "1 MFRM/2 SFRM (MFRM) Duplexer",
                             "1 MFRM/2 SFRM (1st SFRM) Triplexer/Duplexer",
                             "1 MFRM/2 SFRM (2nd SFRM) Triplexer/Duplexer",
                             "2 MFRM (1st MFRM) Triplexer",
                             "2 MFRM (2nd MFRM) Triplexer",
                             "1 MFRM/1 SFRM (MFRM) Triplexer",
                             "1 MFRM/1 SFRM (SFRM) Triplexer",
                             "1 MFRM/2 SFRM (MFRM) Triplexer",
                             "1 MFRM/2 SFRM (1st SFRM) Triplexer/Triplexer",
                             "1 MFRM/2 SFRM (2nd SFRM) Triplexer/Triplexer"
        };

        //Populate limit table from data in the above arrays
        //--------------------------------------------------
        for( int l = 0;l < locations.length;l++ ) {
            String location = locations[l];           //The 2 Cab Confs.
            // Uses the same index split as createMFRM1900Table: nine configurations get
            // defaultValues and six get na_Values, per location, giving 30 entries.
            for( int c = 0;c < 4;c++ ) {
                table.put( new CarrierCabinetKey( carriers[c], location ), defaultValues );
            }
            table.put( new CarrierCabinetKey( carriers[4], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[5], location ), defaultValues );
            for( int c = 6;c < 8;c++ ) {
                table.put( new CarrierCabinetKey( carriers[c], location ), na_Values );
            }
            for( int c = 8;c < 11;c++ ) {
                table.put( new CarrierCabinetKey( carriers[c], location ), defaultValues );
            }

            table.put( new CarrierCabinetKey( carriers[11], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[12], location ), defaultValues );
            table.put( new CarrierCabinetKey( carriers[13], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[14], location ), na_Values );
        }

        //Return the finished table
        //-------------------------
        return table;
    }

    private Hashtable createCompact1900Table() {
        //The first part of this will be common to several items
        //This structure can probably even be declared as static
        String[] locations = {"Outdoor"};
        // The same fifteen configurations as the M1900 tables, but keyed for Outdoor only, so the
        // table ends with 15 entries.
        String[] carriers = {"1 MFRM Duplexer w/ Preselector",
                             "2 MFRM (1st MFRM) Duplexer",
                             "2 MFRM (2nd MFRM) Duplexer",
                             "1 MFRM/1 SFRM (MFRM) Duplexer",
                             "1 MFRM/1 SFRM (SFRM) Duplexer",
                             "1 MFRM/2 SFRM (MFRM) Duplexer",
                             "1 MFRM/2 SFRM (1st SFRM) Triplexer/Duplexer",
                             "1 MFRM/2 SFRM (2nd SFRM) Triplexer/Duplexer",
                             "2 MFRM (1st MFRM) Triplexer",
                             "2 MFRM (2nd MFRM) Triplexer",
                             "1 MFRM/1 SFRM (MFRM) Triplexer",
                             "1 MFRM/1 SFRM (SFRM) Triplexer",
                             "1 MFRM/2 SFRM (MFRM) Triplexer",
                             "1 MFRM/2 SFRM (1st SFRM) Triplexer/Triplexer",
                             "1 MFRM/2 SFRM (2nd SFRM) Triplexer/Triplexer"
        };

        Hashtable table = new Hashtable( 10 ); //Initial size of 10 entries

        //If we started out on real data, we would first build a labeled array, then
        //use this to populate the Hashtable. Here, we'll just do manual population.
        //-----------------------------------------------------------------------
        String[] defaultIsolationLimit = {"44.79", "40.02"};
        String defaultFrequencyLimit = "1.795";
        // Four value sets are used. The second isolation limit of each default set equals the
        // first limit of its N/A set: 40.02 for the default pair and 39.57 for the d3 pair, whose
        // frequency limit is 1.618 instead of 1.795.
        PowerOutValues defaultValues = new PowerOutValues( defaultIsolationLimit[0], defaultIsolationLimit[1], Double.parseDouble( defaultFrequencyLimit ) );
        String[] na_IsolationLimit = {"40.02", "N/A"};
        String na_FrequencyLimit = "1.795";
        PowerOutValues na_Values = new PowerOutValues( na_IsolationLimit[0], na_IsolationLimit[1], Double.parseDouble( na_FrequencyLimit ) );
        String[] d3IsolationLimit = {"44.67", "39.57"};
        String d3FrequencyLimit = "1.618";
        PowerOutValues d3Values = new PowerOutValues( d3IsolationLimit[0], d3IsolationLimit[1], Double.parseDouble( d3FrequencyLimit ) );
        String[] na3_IsolationLimit = {"39.57", "N/A"};
        String na3_FrequencyLimit = "1.618";
        PowerOutValues na3_Values = new PowerOutValues( na3_IsolationLimit[0], na3_IsolationLimit[1], Double.parseDouble( na3_FrequencyLimit ) );

        //Populate limit table form data in the above arrays
        //--------------------------------------------------
        for( int l = 0;l < locations.length;l++ ) {
            String location = locations[l];
            // Indexes 0 to 3 and 5 get defaultValues and index 4 gets na_Values. Indexes 8 to 10
            // and 12 get d3Values, and 6, 7, 11, 13 and 14 get na3Values.
            for( int c = 0;c < 4;c++ ) {
                table.put( new CarrierCabinetKey( carriers[c], location ), defaultValues );
            }
            table.put( new CarrierCabinetKey( carriers[4], location ), na_Values );
            table.put( new CarrierCabinetKey( carriers[5], location ), defaultValues );
            for( int c = 6;c < 8;c++ ) {
                table.put( new CarrierCabinetKey( carriers[c], location ), na3_Values );
            }
            for( int c = 8;c < 11;c++ ) {
                table.put( new CarrierCabinetKey( carriers[c], location ), d3Values );
            }
            table.put( new CarrierCabinetKey( carriers[11], location ), na3_Values );
            table.put( new CarrierCabinetKey( carriers[12], location ), d3Values );
            table.put( new CarrierCabinetKey( carriers[13], location ), na3_Values );
            table.put( new CarrierCabinetKey( carriers[14], location ), na3_Values );
        }

        //Return the finished table
        //-------------------------
        return table;
    }

    private Hashtable createMetro800Table() {

        //The first part of this will be common to several items
        //This structure can probably even be declared as static
        String[] locations = {"Indoor", "Outdoor"};
        // Lists ten carrier-count configurations; this table is what doFakeReads stores under the
        // key power800.
        String[] carriers = {"1 Carr (1st) Dup w/ Preselector",
                            "2 Carr (1st) Dup w/o Preselector",
                            "2 Carr (2nd) Dup w/o Preselector",
                            "3 Carr (1st) Dup w/o Preselector w/ Combiner",
                            "3 Carr (2nd) Dup w/o Preselector",
                            "3 Carr (3rd) No Duplexer",
                            "4 Carr (1st) Dup w/o Preselector w/ Combiner",
                            "4 Carr (2nd) Dup w/o Preselector w/ Combiner",
                            "4 Carr (3rd) No Duplexer",
                            "4 Carr (4th) No Duplexer"
        };

        Hashtable table = new Hashtable( 10 ); //Initial size of 10 entries

        //If we started out on real data, we would first build a labeled array, then
        //use this to populate the Hashtable. Here, we'll just do manual population.
        //-----------------------------------------------------------------------
        String[] defaultIsolationLimit = {"42.74", "N/A"};
        String defaultFrequencyLimit = "3.975";
        // A single PowerOutValues instance (42.74, N/A and 3.975) serves every key in this table.
        PowerOutValues defaultValues = new PowerOutValues( defaultIsolationLimit[0], defaultIsolationLimit[1], Double.parseDouble( defaultFrequencyLimit ) );

        //Populate limit table form data in the above arrays
        //--------------------------------------------------
        for( int i = 0;i < carriers.length;i++ ) {
            for( int l = 0;l < locations.length;l++ ) {
                // Each carrier is stored for both locations, so the table holds 10 × 2 = 20
                // entries that all point at the same object.
                table.put( new CarrierCabinetKey( carriers[i], locations[l] ), defaultValues );
            }
        }

        //Return the finished table
        //-------------------------
        return table;
    }

    /**
     * Fake method for getting RX Limit tables.
     */
    private RxLimits[] createCompact1900RxTables() {
        // Lists six splitter configurations; only Outdoor rows are added for them.
        String[] splitters = {"No Splitter",
                             "1:2 Splitter",
                             "1:2 Splitter Main / TRM Splitter Div",
                             "No Splitter Main / 1:2 Splitter Div",
                             "No Splitter Main / TRM Splitter Div",
                             "No Splitter Main / 1:2 & TRM Splitter Div"};

        RxLimits[] limits = new RxLimits[2];  //The first limit, and second limit

        limits[0] = new RxLimits();
        limits[1] = new RxLimits();

        // The two sets agree for No Splitter and 1:2 Splitter. Set 0 gives indexes 3 to 5 the same
        // pair as No Splitter (36500 and 31500), while set 1 gives them lower pairs, for example
        // 31200 and 26200 for index 4.
        limits[0].add( "Outdoor", splitters[0], "36500", "31500" );
        limits[0].add( "Outdoor", splitters[1], "33000", "27700" );
        limits[0].add( "Outdoor", splitters[2], "33000", "27700" );
        limits[0].add( "Outdoor", splitters[3], "36500", "31500" );
        limits[0].add( "Outdoor", splitters[4], "36500", "31500" );
        limits[0].add( "Outdoor", splitters[5], "36500", "31500" );
        limits[1].add( "Outdoor", splitters[0], "36500", "31500" );
        limits[1].add( "Outdoor", splitters[1], "33000", "27700" );
        limits[1].add( "Outdoor", splitters[2], "31200", "26200" );
        limits[1].add( "Outdoor", splitters[3], "33000", "27700" );
        limits[1].add( "Outdoor", splitters[4], "31200", "26200" );
        //Test limits for "No Splitter Main / 1:2 & TRM Splitter Div"
        limits[1].add( "Outdoor", splitters[5], "27700", "27400" );

        return limits;
    }


    /**
     * Fake method for getting RX Limit tables.
     */
    private RxLimits[] createMFRM1900RxTables() {
        //BEWARE UNSTABLE API: Data structure's numeric indexes for location, carrier-config, etc
        String[] splitters = {"No Splitter",                         //Index 0
                             "1:2 Splitter",                        //1
                             "1:2 Splitter Main / TRM Splitter Div",        //2
                             "No Splitter Main / 1:2 Splitter Div",        //3
                             "No Splitter Main / TRM Splitter Div",        //4
                             "No Splitter Main / 1:2 & TRM Splitter Div"};        //5

        // Uses the same six splitter labels as createCompact1900RxTables.
        RxLimits[] limits = new RxLimits[2];  //The first limit, and second limit

        limits[0] = new RxLimits();
        limits[1] = new RxLimits();

        //TCS TEST RX LEVELS
        //==================
        limits[0].add( "Outdoor", splitters[0], "36500", "31500" );
        limits[0].add( "Outdoor", splitters[1], "33000", "27700" );
        limits[0].add( "Outdoor", splitters[2], "33000", "27700" );
        limits[0].add( "Outdoor", splitters[3], "36500", "31500" );
        limits[0].add( "Outdoor", splitters[4], "36500", "31500" );
        limits[0].add( "Outdoor", splitters[5], "36500", "31500" );
        limits[1].add( "Outdoor", splitters[0], "36500", "31500" );
        limits[1].add( "Outdoor", splitters[1], "33000", "27700" );
        limits[1].add( "Outdoor", splitters[2], "31200", "26200" );
        limits[1].add( "Outdoor", splitters[3], "33000", "27700" );
        limits[1].add( "Outdoor", splitters[4], "31200", "26200" );
        //Test limits for "No Splitter Main / 1:2 & TRM Splitter Div"
        limits[1].add( "Outdoor", splitters[5], "27700", "27400" );

        //...Then the same splitters again, for the Indoor location
        //----------------------------------
        limits[0].add( "Indoor", splitters[0], "36800", "31800" );
        limits[0].add( "Indoor", splitters[1], "33300", "28000" );
        limits[0].add( "Indoor", splitters[2], "33300", "28000" );
        limits[0].add( "Indoor", splitters[3], "36800", "31800" );
        limits[0].add( "Indoor", splitters[4], "36800", "31800" );
        limits[0].add( "Indoor", splitters[5], "36800", "31800" );
        limits[1].add( "Indoor", splitters[0], "36800", "31800" );
        limits[1].add( "Indoor", splitters[1], "33300", "28000" );
        limits[1].add( "Indoor", splitters[2], "31500", "26500" );
        limits[1].add( "Indoor", splitters[3], "33300", "28000" );
        limits[1].add( "Indoor", splitters[4], "31500", "26500" );
        //Test limits for "No Splitter Main / 1:2 & TRM Splitter Div"
        limits[1].add( "Indoor", splitters[5], "28000", "27700" );

        return limits;
    }


    /**
     * Uses four splitter labels.
     */
    private RxLimits[] createRuralRxTables() {
        String[] splitters = {"No Splitter", "1:4 Splitter", "1:6 Splitter", "No Split Main/1:4 Split Div"};

        RxLimits[] limits = new RxLimits[2];  //The first limit, and second limit

        limits[0] = new RxLimits();
        limits[1] = new RxLimits();

        //TCS TEST RX LEVELS
        //==================
        limits[0].add( "Outdoor", splitters[0], "35900", "29900" );
        limits[1].add( "Outdoor", splitters[0], "35900", "29900" );

        limits[0].add( "Outdoor", splitters[1], "29400", "23100" );
        limits[1].add( "Outdoor", splitters[1], "29400", "23100" );

        limits[0].add( "Outdoor", splitters[2], "27400", "21100" );
        limits[1].add( "Outdoor", splitters[2], "27400", "21100" );

        limits[0].add( "Outdoor", splitters[3], "35900", "29900" );
        limits[1].add( "Outdoor", splitters[3], "29100", "23100" );

        //...Then the same splitters again, for the Indoor location
        //----------------------------------
        limits[0].add( "Indoor", splitters[0], "36200", "32000" );
        limits[1].add( "Indoor", splitters[0], "36200", "32000" );

        limits[0].add( "Indoor", splitters[1], "29700", "23400" );
        limits[1].add( "Indoor", splitters[1], "29700", "23400" );

        limits[0].add( "Indoor", splitters[2], "27700", "21400" );
        limits[1].add( "Indoor", splitters[2], "27700", "21400" );

        limits[0].add( "Indoor", splitters[3], "36200", "32000" );
        limits[1].add( "Indoor", splitters[3], "29400", "23400" );

        return limits;
    }

    private RxLimits[] createMFRM800RxTables() {

        // Lists seven splitter configurations: plain splitters at indexes 0 to 3, and
        // main/diversity combinations at 4 to 6.
        String[] splitters = {"No Splitter",
                             "1:2 Splitter",
                             "1:4 Splitter",
                             "1:6 Splitter",
                             "No Splitter Main / 1:2 Splitter Div",
                             "No Splitter Main / 1:4 Splitter Div",
                             "No Splitter Main / 1:6 Splitter Div"
        };
        RxLimits[] limits = new RxLimits[2];  //The first limit, and second limit

        limits[0] = new RxLimits();
        limits[1] = new RxLimits();

        //TCS TEST RX LEVELS
        //==================
        limits[0].add( "Outdoor", splitters[0], "35900", "29900" );
        limits[1].add( "Outdoor", splitters[0], "35900", "29900" );

        limits[0].add( "Outdoor", splitters[1], "32400", "26100" );
        limits[1].add( "Outdoor", splitters[1], "32400", "26100" );

        limits[0].add( "Outdoor", splitters[2], "29400", "23100" );
        limits[1].add( "Outdoor", splitters[2], "29400", "23100" );

        limits[0].add( "Outdoor", splitters[3], "27400", "21100" );
        limits[1].add( "Outdoor", splitters[3], "27400", "21100" );

        // Outdoors, each combination row uses the No Splitter pair (35900 and 29900) in set 0. In
        // set 1 it uses the pair of the matching plain splitter: 1:2 for index 4 (32400 and
        // 26100), 1:4 for index 5 and 1:6 for index 6.
        limits[0].add( "Outdoor", splitters[4], "35900", "29900" );
        limits[1].add( "Outdoor", splitters[4], "32400", "26100" );

        limits[0].add( "Outdoor", splitters[5], "35900", "29900" );
        limits[1].add( "Outdoor", splitters[5], "29400", "23100" );

        limits[0].add( "Outdoor", splitters[6], "35900", "29900" );
        limits[1].add( "Outdoor", splitters[6], "27400", "21100" );

        //...Then the same splitters again, for the Indoor location
        //----------------------------------
        limits[0].add( "Indoor", splitters[0], "36200", "30300" );
        limits[1].add( "Indoor", splitters[0], "36200", "30300" );

        limits[0].add( "Indoor", splitters[1], "32700", "26400" );
        limits[1].add( "Indoor", splitters[1], "32700", "26400" );

        limits[0].add( "Indoor", splitters[2], "29700", "23400" );
        limits[1].add( "Indoor", splitters[2], "29700", "23400" );

        limits[0].add( "Indoor", splitters[3], "27700", "21400" );
        limits[1].add( "Indoor", splitters[3], "27700", "21400" );

        limits[0].add( "Indoor", splitters[4], "36200", "30200" );
        limits[1].add( "Indoor", splitters[4], "32700", "26400" );

        limits[0].add( "Indoor", splitters[5], "36200", "30200" );
        limits[1].add( "Indoor", splitters[5], "29700", "23400" );

        limits[0].add( "Indoor", splitters[6], "36200", "30200" );
        limits[1].add( "Indoor", splitters[6], "27700", "21400" );

        return limits;
    }


    private RxLimits[] createFRM800RxTables() {
        // Lists four splitter labels, with index 3 combining no main splitter and a 1:4 diversity
        // splitter.
        String[] splitters = {"No Splitter", "1:4 Splitter", "1:6 Splitter", "No Splitter Main / 1:4 Splitter Div"};

        RxLimits[] limits = new RxLimits[2];  //The first limit, and second limit

        limits[0] = new RxLimits();
        limits[1] = new RxLimits();

        //TCS TEST RX LEVELS
        //==================
        limits[0].add( "Outdoor", splitters[0], "35900", "29900" );
        limits[1].add( "Outdoor", splitters[0], "35900", "29900" );

        limits[0].add( "Outdoor", splitters[1], "29400", "23100" );
        limits[1].add( "Outdoor", splitters[1], "29400", "23100" );

        limits[0].add( "Outdoor", splitters[2], "27400", "21100" );
        limits[1].add( "Outdoor", splitters[2], "27400", "21100" );

        // For the combined index 3, set 0 repeats the No Splitter pair, while set 1 uses 29100 and
        // 23100 outdoors and 29400 and 23400 indoors.
        limits[0].add( "Outdoor", splitters[3], "35900", "29900" );
        limits[1].add( "Outdoor", splitters[3], "29100", "23100" );

        //...Then the same splitters again, for the Indoor location
        //----------------------------------
        limits[0].add( "Indoor", splitters[0], "36200", "30200" );
        limits[1].add( "Indoor", splitters[0], "36200", "30200" );

        limits[0].add( "Indoor", splitters[1], "29700", "23400" );
        limits[1].add( "Indoor", splitters[1], "29700", "23400" );

        limits[0].add( "Indoor", splitters[2], "27700", "21400" );
        limits[1].add( "Indoor", splitters[2], "27700", "21400" );

        limits[0].add( "Indoor", splitters[3], "36200", "30200" );
        limits[1].add( "Indoor", splitters[3], "29400", "23400" );

        return limits;
    }

    /**
     * Uses the same seven splitter labels as createMFRM800RxTables.
     */
    private RxLimits[] createCompact800RxTables() {
        //Splitter configurations
        //-----------------------
        String[] splitters = {"No Splitter",
                             "1:2 Splitter",
                             "1:4 Splitter",
                             "1:6 Splitter",
                             "No Splitter Main / 1:2 Splitter Div",
                             "No Splitter Main / 1:4 Splitter Div",
                             "No Splitter Main / 1:6 Splitter Div"
        };

        RxLimits[] limits = new RxLimits[2]; //- SETS of test data
        limits[0] = new RxLimits();          //Limit set #1
        limits[1] = new RxLimits();          //Limit set #2

        //TCS TEST RX LEVELS
        //------------------
        limits[0].add( "Outdoor", splitters[0], "35900", "29900" );
        limits[1].add( "Outdoor", splitters[0], "35900", "29900" );

        limits[0].add( "Outdoor", splitters[1], "32400", "26100" );
        limits[1].add( "Outdoor", splitters[1], "32400", "26100" );

        limits[0].add( "Outdoor", splitters[2], "29400", "23100" );
        limits[1].add( "Outdoor", splitters[2], "29400", "23100" );

        limits[0].add( "Outdoor", splitters[3], "27400", "21100" );
        limits[1].add( "Outdoor", splitters[3], "27400", "21100" );

        limits[0].add( "Outdoor", splitters[4], "35900", "29900" );
        limits[1].add( "Outdoor", splitters[4], "32400", "26100" );

        limits[0].add( "Outdoor", splitters[5], "35900", "29900" );
        limits[1].add( "Outdoor", splitters[5], "29400", "23100" );

        limits[0].add( "Outdoor", splitters[6], "35900", "29900" );
        limits[1].add( "Outdoor", splitters[6], "27400", "21100" );

        return limits;
    }


    /**
     * Passes carrier-count labels (1 Carr, 2,3,4 Carr and 3,4 Carr) in the position where the
     * other builders pass splitter names.
     */
    private RxLimits[] createFRM1900RxTables() {
        RxLimits[] limits = new RxLimits[2];  //The first limit, and second limit

        limits[0] = new RxLimits();
        limits[1] = new RxLimits();

        //TCS TEST RX LEVELS
        //==================
        limits[0].add( "Outdoor", "1 Carr", "31200", "25200" );
        limits[1].add( "Outdoor", "1 Carr", "31200", "25200" );

        // For 2,3,4 Carr, set 1 sits 5500 below set 0 in both columns (31200 to 25700 and 25200 to
        // 19700); for 3,4 Carr, the gap is 11000 (31200 to 20200).
        limits[0].add( "Outdoor", "2,3,4 Carr", "31200", "25200" );
        limits[1].add( "Outdoor", "2,3,4 Carr", "25700", "19700" );

        limits[0].add( "Outdoor", "3,4 Carr", "31200", "25200" );
        limits[1].add( "Outdoor", "3,4 Carr", "20200", "14200" );

        // Every Indoor value is the matching Outdoor value plus 300, for example 31200 to 31500
        // and 14200 to 14500.
        limits[0].add( "Indoor", "1 Carr", "31500", "25500" );
        limits[1].add( "Indoor", "1 Carr", "31500", "25500" );

        limits[0].add( "Indoor", "2,3,4 Carr", "31500", "25500" );
        limits[1].add( "Indoor", "2,3,4 Carr", "26000", "20000" );

        limits[0].add( "Indoor", "3,4 Carr", "31500", "25500" );
        limits[1].add( "Indoor", "3,4 Carr", "20500", "14500" );

        return limits;
    }


    /**
     * Builds four value sets using the RxLimits type. Each entry passes the same empty splitter
     * argument, so entries within a set differ only by location, and every pair is a negative and
     * positive bound of equal size.
     */
    private RxLimits[] createMFRM1900PowerTables() {
        RxLimits[] limits = new RxLimits[4];

        limits[0] = new RxLimits();
        limits[1] = new RxLimits();
        limits[2] = new RxLimits();
        limits[3] = new RxLimits();

        // Set 0 is ±1270 for both locations, set 1 is ±250 outdoors and 0 indoors, and sets 2 and
        // 3 are all zeros.
        limits[0].add( "Outdoor", "", "-1270", "1270" );

        limits[0].add( "Indoor", "", "-1270", "1270" );

        limits[1].add( "Outdoor", "", "-250", "250" );
        limits[1].add( "Indoor", "", "0", "0" );

        limits[2].add( "Outdoor", "", "0", "0" );
        limits[2].add( "Indoor", "", "0", "0" );

        limits[3].add( "Outdoor", "", "0", "0" );
        limits[3].add( "Indoor", "", "0", "0" );

        return limits;
    }


    /**
     * Uses the same four-set layout as createMFRM1900PowerTables.
     */
    private RxLimits[] createMFRM800PowerTables() {
        RxLimits[] limits = new RxLimits[4];

        limits[0] = new RxLimits();
        limits[1] = new RxLimits();
        limits[2] = new RxLimits();
        limits[3] = new RxLimits();

        // Sets 0 and 1 match the M1900 values. Set 2 is ±800 and set 3 is ±505, each for both
        // locations.
        limits[0].add( "Outdoor", "", "-1270", "1270" );

        limits[0].add( "Indoor", "", "-1270", "1270" );

        limits[1].add( "Outdoor", "", "-250", "250" );
        limits[1].add( "Indoor", "", "0", "0" );

        limits[2].add( "Outdoor", "", "-800", "800" );
        limits[2].add( "Indoor", "", "-800", "800" );

        limits[3].add( "Outdoor", "", "-505", "505" );
        limits[3].add( "Indoor", "", "-505", "505" );

        return limits;
    }


    /**
     * Only Outdoor entries are added, one per set.
     */
    private RxLimits[] createCompact800PowerTables() {
        RxLimits[] limits = new RxLimits[4];

        limits[0] = new RxLimits();
        limits[1] = new RxLimits();
        limits[2] = new RxLimits();
        limits[3] = new RxLimits();

        // The values match createMFRM800PowerTables outdoors for sets 0 to 2, while set 3 is 0 and
        // 0 instead of ±505.
        limits[0].add( "Outdoor", "", "-1270", "1270" );

        limits[1].add( "Outdoor", "", "-250", "250" );

        limits[2].add( "Outdoor", "", "-800", "800" );

        limits[3].add( "Outdoor", "", "0", "0" );

        return limits;
    }


    /**
     * Its values match createMFRM800PowerTables except set 0, which is ±1500 here instead of
     * ±1270.
     */
    private RxLimits[] createFRM800PowerTables() {
        RxLimits[] limits = new RxLimits[4];

        limits[0] = new RxLimits();
        limits[1] = new RxLimits();
        limits[2] = new RxLimits();
        limits[3] = new RxLimits();

        limits[0].add( "Outdoor", "", "-1500", "1500" );

        limits[0].add( "Indoor", "", "-1500", "1500" );

        limits[1].add( "Outdoor", "", "-250", "250" );
        limits[1].add( "Indoor", "", "0", "0" );

        limits[2].add( "Outdoor", "", "-800", "800" );
        limits[2].add( "Indoor", "", "-800", "800" );

        limits[3].add( "Outdoor", "", "-505", "505" );
        limits[3].add( "Indoor", "", "-505", "505" );

        return limits;
    }


    /**
     * Its values match createMFRM1900PowerTables except set 0, which is ±1300 here instead of
     * ±1270.
     */
    private RxLimits[] createMetro1900PowerTables() {
        RxLimits[] limits = new RxLimits[4];

        limits[0] = new RxLimits();
        limits[1] = new RxLimits();
        limits[2] = new RxLimits();
        limits[3] = new RxLimits();

        limits[0].add( "Outdoor", "", "-1300", "1300" );

        limits[0].add( "Indoor", "", "-1300", "1300" );

        limits[1].add( "Outdoor", "", "-250", "250" );
        limits[1].add( "Indoor", "", "0", "0" );

        limits[2].add( "Outdoor", "", "0", "0" );
        limits[2].add( "Indoor", "", "0", "0" );

        limits[3].add( "Outdoor", "", "0", "0" );
        limits[3].add( "Indoor", "", "0", "0" );

        return limits;
    }


    /**
     * Splits the file text into tokens, one trimmed line per token
     **/

    static class FileInputBuffer {

        /**
         * Holds the unread remainder of the script. The enclosing reader reads its length
         * directly, which Java allows for a private field of a nested class, to tell a blank line
         * in mid-file from the end of input.
         */
        private String buffer;

        /**
         * Keeps the text as given; a null argument would make the first nextToken call throw
         * NullPointerException from indexOf.
         */
        public FileInputBuffer( String in ) {
            buffer = in;
        }

        /**
         * Returns the next line with surrounding whitespace removed and drops that line and its
         * newline from the buffer. Trimming also strips a carriage return, so CRLF text reads the
         * same as LF text. For the text A, CR, LF, space, B, LF, the calls return A, then B, then
         * an empty string, and every later call also returns an empty string.
         */
        public String nextToken() {
            int index = buffer.indexOf( '\n' );
            String rval;
            if( index > -1 ) {
                rval = buffer.substring( 0, index );
                buffer = buffer.substring( index + 1 );
            }
            else {
                // With no newline left, the whole remainder is the last token and the buffer
                // becomes empty; the readers test for that empty buffer as the end-of-input
                // signal.
                rval = buffer;
                buffer = "";
            }
            return rval.trim();
        }
    }

}
