/*
 * Loads a certification script's text, parses it with XmlScriptParser, and then fills three
 * inherited lookup maps with fixed data built in code. populateDataLists fetches the script from a
 * SoftwareFileSystem and hands the text to readFile, which parses first and loads the built-in
 * tables second. Because the built-in tables are stored last, Hashtable.put replaces any value the
 * maps already held under the same keys. rxValuesArrays receives two-element RxLimits arrays and
 * powerValuesArrays four-element RxLimits arrays. powerOutTables receives Hashtables that map a
 * CarrierCabinetKey of configuration label and cabinet type to a PowerOutValues. Parse failures
 * are printed and do not stop the built-in loading.
 */
package britevan.infrastructure.scriptedTests;

import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A script file reader.  Reads the files and stores their contents in
 * an internal collection.
 */
public class XmlCertificationSuiteReader extends CertificationSuiteReader
{
   final static int BASE_STATION_LIMIT = 0;
   final static int BASE_STATION_LPP = 1;
   final static int BASE_STATION_IMF = 2;
   final static int BASE_STATION_COMBINER = 3;


   /**
     * Perform a read of the input files.  The processes are called from
     * within the local content of this method so subclasses can override.
     */
    protected void populateDataLists(SoftwareFileSystem fileSystem, String scriptFileName)
    {
       // The whole script is fetched by name as one string. readFile works only on that text, so a
       // subclass can call or override readFile with text obtained some other way.
       String xmlFileString = fileSystem.getScript(scriptFileName);
       readFile(xmlFileString);

    }

    /**
     * Use a script parser to read the input file into the datasets.
     */
    protected void readFile(String xmlFileString)
    {
      // Parsing must run before doFakeReads. Hashtable.put replaces an existing mapping, so the
      // hardcoded tables win over any parsed entry stored under the same key. Swapping these two
      // calls would let parsed data win instead. Since doFakeReads is private, an override of
      // readFile that does not call this version loses all the built-in tables.
      processFile(xmlFileString);
      // fake out the reads
      doFakeReads();
    }

    /**
     * Use a script parser to read the input file into the datasets.
     */
    private void processFile(String xmlFileString)
    {
      // A null script string fails here, because the StringReader constructor reads its length.
      // That NullPointerException is not among the types caught below, so it reaches the caller
      // and doFakeReads does not run.
      StringReader xmlFileReader = new StringReader(xmlFileString);
      InputSource inputSource = new InputSource(xmlFileReader);
      try
      {
        // Only the constructor is called, and the instance is not stored. This reader is passed in
        // as the second argument, so any effect of the parse has to come from inside that
        // constructor.
        new XmlScriptParser(inputSource, this);
      }
      catch (InstantiationException e)
      {
        // Each caught failure is only printed to standard error, and processFile then returns
        // normally. readFile therefore still loads the hardcoded tables, and the caller gets no
        // signal that parsing failed.
        e.printStackTrace();
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      catch (ClassNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      catch (SAXException e)
      {
        e.printStackTrace();
      }


    }


   /**
    * Do fake reads. Create hardcoded data in local objects so we don't have
    * to parse a file.
    */
   private void doFakeReads()
   {
      // enter the objects into the hashtables

      rxValuesArrays.put("rx800", createFRM800RxTables());
      // Receive tables are stored under keys beginning "rx". Each value is a two-element RxLimits
      // array with the primary limits at index 0 and the diversity limits at index 1, so anything
      // reading these arrays has to keep that positional order.
      rxValuesArrays.put("rx800M", createMFRM800RxTables());
      rxValuesArrays.put("rx800Compact", createCompact800RxTables());

      rxValuesArrays.put("rx1900", createFRM1900RxTables());
      rxValuesArrays.put("rx1900M", createMFRM1900RxTables());
      rxValuesArrays.put("rx1900Compact", createCompact1900RxTables());

      // The rural receive table is stored under an 800 key. Nothing in this method adds a rural
      // entry to the other two maps.
      rxValuesArrays.put("rx800Rural", createRuralRxTables());


      // Power limit arrays are keyed by the bare band label, with no "rx" or "power" prefix. Each
      // value holds four RxLimits in the fixed order rawPower, rawDiversityPower, powerRl, divRl.
      // This method registers five such labels: "800", "800M", "800Compact", "1900" and "1900M".
      powerValuesArrays.put("800", createFRM800PowerTables());
      powerValuesArrays.put("800M", createMFRM800PowerTables());
      powerValuesArrays.put("800Compact", createCompact800PowerTables());

      powerValuesArrays.put("1900", createMetro1900PowerTables());
      powerValuesArrays.put("1900M", createMFRM1900PowerTables());

      // Output tables are keyed "power" plus the band and variant. Each "HP" table uses the same
      // label list as its base table and differs only in the PowerOutValues it stores.
      powerOutTables.put("power800", createMetro800Table());
      powerOutTables.put("power800M", createMFRM800Table());
      powerOutTables.put("power800HP", createMFRM800HPTable());
      powerOutTables.put("power800Compact", createCompact800Table());
      powerOutTables.put("power800CompactHP", createCompact800HPTable());

      powerOutTables.put("power1900", createMetro1900Table());
      powerOutTables.put("power1900M", createMFRM1900Table());
      powerOutTables.put("power1900HP", createMFRM1900HPTable());
      powerOutTables.put("power1900Compact", createCompact1900Table());

      powerOutTables.put("power450", createMFRM450Table());
      powerOutTables.put("power450HP", createMFRM450HPTable());
   }

   /**
    * Builds the 800 table for the carrier-count labels. Each of the ten labels is paired with both
    * cabinet types, giving 20 keys. All 20 map to one shared PowerOutValues instance, so a change
    * to that object through any key shows under all of them.
    */
   private Hashtable createMetro800Table()
   {
      String[] cabinetTypes = {"Indoor", "Outdoor"};
      String[] config = {"1 Carr (1st) Dup w/ Preselector",
                                       "2 Carr (1st) Dup w/o Preselector",
                                       "2 Carr (2nd) Dup w/o Preselector",
                                       "3 Carr (1st) Dup w/o Preselector w/ Combiner",
                                        "3 Carr (2nd) Dup w/o Preselector",
                                        "3 Carr (3rd) No Duplexer",
                                        "4 Carr (1st) Dup w/o Preselector w/ Combiner",
                                        "4 Carr (2nd) Dup w/o Preselector w/ Combiner",
                                        "4 Carr (3rd) No Duplexer",
                                        "4 Carr (4th) No Duplexer", };

      // 10 is only the starting capacity. The Hashtable grows as the 20 entries go in.
      Hashtable result = new Hashtable(10);
      PowerOutValues values = new PowerOutValues("43.438", "N/A", 4.319);

      String configString = null;
      String cabinet = null;

      for (int i = 0; i < config.length; i++)
      {
         configString = config[i];
         for (int j = 0; j < cabinetTypes.length; j++)
         {
            cabinet = cabinetTypes[j];
            // A new key object is built for every put. A later lookup finds these entries only
            // through CarrierCabinetKey's equals and hashCode, never by object identity.
            result.put(new CarrierCabinetKey(configString, cabinet), values);
         }
      }


      return result;
   }


   /**
    * Builds the MFRM 800 table: ten labels times two cabinet types gives 20 entries. A label whose
    * parenthesised position names an SFRM gets lastValues, and every other label gets values. For
    * example, index 4, "1 MFRM/1 SFRM (SFRM) Duplexer", maps to lastValues, while index 5, "1
    * MFRM/2 SFRM (MFRM) Duplexer", maps to values.
    */
   private Hashtable createMFRM800Table()
   {
       String[] cabinetTypes = {"Indoor","Outdoor"};
       String[] config =
           {
           "1 MFRM Duplexer w/ Preselector",
           "2 MFRM (1st MFRM) Duplexer",
           "2 MFRM (2nd MFRM) Duplexer",
           "1 MFRM/1 SFRM (MFRM) Duplexer",
           "1 MFRM/1 SFRM (SFRM) Duplexer",
           "1 MFRM/2 SFRM (MFRM) Duplexer",
           "1 MFRM/2 SFRM (1st SFRM) Duplexer w/o Combiner",
           "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/o Combiner",
           "1 MFRM/2 SFRM (1st SFRM) Duplexer w/ Combiner",
           "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/ Combiner",
           };

      Hashtable result = new Hashtable(10);
      // The first string of lastValues repeats the second string of values ("43.438"), the second
      // string of lastValues is "N/A", and both objects share the third argument 4.319. Every
      // two-object table in this class keeps the same pairing. lastValues here has the same
      // arguments as the single object in the "power800" table.
      PowerOutValues values = new PowerOutValues("48.25", "43.438", 4.319);
      PowerOutValues lastValues = new PowerOutValues("43.438", "N/A", 4.319);

       int cabinetKey = 0;
       String cabinet = null;

       for (cabinetKey = 0; cabinetKey < cabinetTypes.length; cabinetKey++)
       {
           cabinet = cabinetTypes[cabinetKey];
           // The puts are written out per index rather than looped, because the chosen object
           // varies by label. A label added to config has no entry until a put is added for it
           // here.
           result.put(new CarrierCabinetKey(config[0], cabinet),values);
           result.put(new CarrierCabinetKey(config[1], cabinet),values);
           result.put(new CarrierCabinetKey(config[2], cabinet),values);
           result.put(new CarrierCabinetKey(config[3], cabinet),values);
           result.put(new CarrierCabinetKey(config[4], cabinet),lastValues);
           result.put(new CarrierCabinetKey(config[5], cabinet),values);
           result.put(new CarrierCabinetKey(config[6], cabinet),lastValues);
           result.put(new CarrierCabinetKey(config[7], cabinet),lastValues);
           result.put(new CarrierCabinetKey(config[8], cabinet),lastValues);
           result.put(new CarrierCabinetKey(config[9], cabinet),lastValues);
       }

      return result;
   }

   /**
    * HP form of the MFRM 800 table, with the same ten labels and the same index-by-index choice
    * between the two objects. Only the arguments change: 48.001 and 47.939 for the strings, and
    * 12.173 in place of 4.319.
    */
   private Hashtable createMFRM800HPTable()
   {
       String[] cabinetTypes = {"Indoor","Outdoor"};
       String[] config =
           {
           "1 MFRM Duplexer w/ Preselector",
           "2 MFRM (1st MFRM) Duplexer",
           "2 MFRM (2nd MFRM) Duplexer",
           "1 MFRM/1 SFRM (MFRM) Duplexer",
           "1 MFRM/1 SFRM (SFRM) Duplexer",
           "1 MFRM/2 SFRM (MFRM) Duplexer",
           "1 MFRM/2 SFRM (1st SFRM) Duplexer w/o Combiner",
           "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/o Combiner",
           "1 MFRM/2 SFRM (1st SFRM) Duplexer w/ Combiner",
           "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/ Combiner",
           };

      Hashtable result = new Hashtable(10);
       PowerOutValues values = new PowerOutValues("48.001", "47.939", 12.173);
       PowerOutValues lastValues = new PowerOutValues("47.939", "N/A", 12.173);

       int cabinetKey = 0;
       String cabinet = null;

       for (cabinetKey = 0; cabinetKey < cabinetTypes.length; cabinetKey++)
       {
           cabinet = cabinetTypes[cabinetKey];
           result.put(new CarrierCabinetKey(config[0], cabinet),values);
           result.put(new CarrierCabinetKey(config[1], cabinet),values);
           result.put(new CarrierCabinetKey(config[2], cabinet),values);
           result.put(new CarrierCabinetKey(config[3], cabinet),values);
           result.put(new CarrierCabinetKey(config[4], cabinet),lastValues);
           result.put(new CarrierCabinetKey(config[5], cabinet),values);
           result.put(new CarrierCabinetKey(config[6], cabinet),lastValues);
           result.put(new CarrierCabinetKey(config[7], cabinet),lastValues);
           result.put(new CarrierCabinetKey(config[8], cabinet),lastValues);
           result.put(new CarrierCabinetKey(config[9], cabinet),lastValues);
       }


      return result;
   }


   /**
    * 450 counterpart of the MFRM 800 table, reusing the same ten MFRM labels and the same
    * per-index choice. Its pair is built from "48.626", "43.876" and 4.776, with lastValues again
    * starting at the second string of values.
    */
   private Hashtable createMFRM450Table()
   {
     Hashtable result = new Hashtable(10);
       PowerOutValues values = new PowerOutValues("48.626", "43.876", 4.776);
       PowerOutValues lastValues = new PowerOutValues("43.876", "N/A", 4.776);

       String[] cabinetTypes = {"Indoor","Outdoor"};
       String[] config =
           {
           "1 MFRM Duplexer w/ Preselector",
           "2 MFRM (1st MFRM) Duplexer",
           "2 MFRM (2nd MFRM) Duplexer",
           "1 MFRM/1 SFRM (MFRM) Duplexer",
           "1 MFRM/1 SFRM (SFRM) Duplexer",
           "1 MFRM/2 SFRM (MFRM) Duplexer",
           "1 MFRM/2 SFRM (1st SFRM) Duplexer w/o Combiner",
           "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/o Combiner",
           "1 MFRM/2 SFRM (1st SFRM) Duplexer w/ Combiner",
           "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/ Combiner",
           };

       int cabinetKey = 0;
       String cabinet = null;

       for (cabinetKey = 0; cabinetKey < cabinetTypes.length; cabinetKey++)
       {
           cabinet = cabinetTypes[cabinetKey];
           result.put(new CarrierCabinetKey(config[0], cabinet),values);
           result.put(new CarrierCabinetKey(config[1], cabinet),values);
           result.put(new CarrierCabinetKey(config[2], cabinet),values);
           result.put(new CarrierCabinetKey(config[3], cabinet),values);
           result.put(new CarrierCabinetKey(config[4], cabinet),lastValues);
           result.put(new CarrierCabinetKey(config[5], cabinet),values);
           result.put(new CarrierCabinetKey(config[6], cabinet),lastValues);
           result.put(new CarrierCabinetKey(config[7], cabinet),lastValues);
           result.put(new CarrierCabinetKey(config[8], cabinet),lastValues);
           result.put(new CarrierCabinetKey(config[9], cabinet),lastValues);
       }

      return result;
   }

   /**
    * HP form of the 450 table, with identical labels and assignment. The pair uses "48.439" and
    * "48.376", with third argument 13.46.
    */
   private Hashtable createMFRM450HPTable()
   {

      Hashtable result = new Hashtable(10);
       PowerOutValues values = new PowerOutValues("48.439", "48.376", 13.46);
       PowerOutValues lastValues = new PowerOutValues("48.376", "N/A", 13.46);

       String[] cabinetTypes = {"Indoor","Outdoor"};
       String[] config =
           {
           "1 MFRM Duplexer w/ Preselector",
           "2 MFRM (1st MFRM) Duplexer",
           "2 MFRM (2nd MFRM) Duplexer",
           "1 MFRM/1 SFRM (MFRM) Duplexer",
           "1 MFRM/1 SFRM (SFRM) Duplexer",
           "1 MFRM/2 SFRM (MFRM) Duplexer",
           "1 MFRM/2 SFRM (1st SFRM) Duplexer w/o Combiner",
           "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/o Combiner",
           "1 MFRM/2 SFRM (1st SFRM) Duplexer w/ Combiner",
           "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/ Combiner",
           };

       int cabinetKey = 0;
       String cabinet = null;

       for (cabinetKey = 0; cabinetKey < cabinetTypes.length; cabinetKey++)
       {
           cabinet = cabinetTypes[cabinetKey];
           result.put(new CarrierCabinetKey(config[0], cabinet),values);
           result.put(new CarrierCabinetKey(config[1], cabinet),values);
           result.put(new CarrierCabinetKey(config[2], cabinet),values);
           result.put(new CarrierCabinetKey(config[3], cabinet),values);
           result.put(new CarrierCabinetKey(config[4], cabinet),lastValues);
           result.put(new CarrierCabinetKey(config[5], cabinet),values);
           result.put(new CarrierCabinetKey(config[6], cabinet),lastValues);
           result.put(new CarrierCabinetKey(config[7], cabinet),lastValues);
           result.put(new CarrierCabinetKey(config[8], cabinet),lastValues);
           result.put(new CarrierCabinetKey(config[9], cabinet),lastValues);
       }

      return result;
   }



   /**
    * Compact 800 table, using the MFRM label list and the same per-index choice. Its values differ
    * from the MFRM 800 table only in the first string, 48.188 against 48.25. So a lookup of "1
    * MFRM/1 SFRM (SFRM) Duplexer" returns equal contents from both tables ("43.438", "N/A",
    * 4.319), held in distinct objects.
    */
   private Hashtable createCompact800Table()
   {
       String[] cabinetTypes = {"Indoor","Outdoor"};
       String[] config =
           {
           "1 MFRM Duplexer w/ Preselector",
           "2 MFRM (1st MFRM) Duplexer",
           "2 MFRM (2nd MFRM) Duplexer",
           "1 MFRM/1 SFRM (MFRM) Duplexer",
           "1 MFRM/1 SFRM (SFRM) Duplexer",
           "1 MFRM/2 SFRM (MFRM) Duplexer",
           "1 MFRM/2 SFRM (1st SFRM) Duplexer w/o Combiner",
           "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/o Combiner",
           "1 MFRM/2 SFRM (1st SFRM) Duplexer w/ Combiner",
           "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/ Combiner",
           };

      Hashtable result = new Hashtable(10);
      PowerOutValues values = new PowerOutValues("48.188", "43.438", 4.319);
      PowerOutValues lastValues = new PowerOutValues("43.438", "N/A", 4.319);

      int cabinetKey = 0;
      String cabinet = null;

      for (cabinetKey = 0; cabinetKey < cabinetTypes.length; cabinetKey++)
      {
         cabinet = cabinetTypes[cabinetKey];
         result.put(new CarrierCabinetKey(config[0], cabinet), values);
         result.put(new CarrierCabinetKey(config[1], cabinet), values);
         result.put(new CarrierCabinetKey(config[2], cabinet), values);
         result.put(new CarrierCabinetKey(config[3], cabinet), values);
         result.put(new CarrierCabinetKey(config[4], cabinet), lastValues);
         result.put(new CarrierCabinetKey(config[5], cabinet), values);
         result.put(new CarrierCabinetKey(config[6], cabinet), lastValues);
         result.put(new CarrierCabinetKey(config[7], cabinet), lastValues);
         result.put(new CarrierCabinetKey(config[8], cabinet), lastValues);
         result.put(new CarrierCabinetKey(config[9], cabinet), lastValues);
      }

      return result;
   }

   /**
    * Compact HP table. Its two PowerOutValues are built with the same arguments as those of the
    * MFRM 800 HP table, but they are separate objects, so the two tables share no instances.
    */
   private Hashtable createCompact800HPTable()
   {
      String[] cabinetTypes = {"Indoor", "Outdoor"};
      String[] config =
      {
         "1 MFRM Duplexer w/ Preselector",
         "2 MFRM (1st MFRM) Duplexer",
         "2 MFRM (2nd MFRM) Duplexer",
         "1 MFRM/1 SFRM (MFRM) Duplexer",
         "1 MFRM/1 SFRM (SFRM) Duplexer",
         "1 MFRM/2 SFRM (MFRM) Duplexer",
         "1 MFRM/2 SFRM (1st SFRM) Duplexer w/o Combiner",
         "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/o Combiner",
         "1 MFRM/2 SFRM (1st SFRM) Duplexer w/ Combiner",
         "1 MFRM/2 SFRM (2nd SFRM) Duplexer w/ Combiner",
      };

      Hashtable result = new Hashtable(10);
      PowerOutValues values = new PowerOutValues("48.001", "47.939", 12.173);
      PowerOutValues lastValues = new PowerOutValues("47.939", "N/A", 12.173);

      int cabinetKey = 0;
      String cabinet = null;

      for (cabinetKey = 0; cabinetKey < cabinetTypes.length; cabinetKey++)
      {
         cabinet = cabinetTypes[cabinetKey];
         result.put(new CarrierCabinetKey(config[0], cabinet), values);
         result.put(new CarrierCabinetKey(config[1], cabinet), values);
         result.put(new CarrierCabinetKey(config[2], cabinet), values);
         result.put(new CarrierCabinetKey(config[3], cabinet), values);
         result.put(new CarrierCabinetKey(config[4], cabinet), lastValues);
         result.put(new CarrierCabinetKey(config[5], cabinet), values);
         result.put(new CarrierCabinetKey(config[6], cabinet), lastValues);
         result.put(new CarrierCabinetKey(config[7], cabinet), lastValues);
         result.put(new CarrierCabinetKey(config[8], cabinet), lastValues);
         result.put(new CarrierCabinetKey(config[9], cabinet), lastValues);
      }


      return result;
   }


   /**
    * Builds the 1900 table for the carrier-count labels, which include Triplexer variants. Like
    * the 800 counterpart, it maps all ten labels under both cabinet types to a single shared
    * object. That object's arguments ("41.206", "N/A", 2.36) equal those of lastValues in the MFRM
    * 1900 table.
    */
   private Hashtable createMetro1900Table()
   {
       String[] cabinetTypes = {"Indoor","Outdoor"};
       String[] config =
           {
           "1 Carr (1st) Mod1 Dup w/ Preselector",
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

      Hashtable result = new Hashtable(10);
      PowerOutValues values = new PowerOutValues("41.206", "N/A", 2.36);


      // Each pass adds the Indoor key and then the Outdoor key for one label, indexing
      // cabinetTypes directly. A third cabinet type added to the array would therefore get no
      // entries here.
      for (int i = 0; i < config.length; i++)
      {
         result.put(new CarrierCabinetKey(config[i],cabinetTypes[0]), values);
         result.put(new CarrierCabinetKey(config[i],cabinetTypes[1]), values);
      }

      return result;
   }

   /**
    * Builds the MFRM 1900 table over 15 labels, Duplexer forms first and Triplexer forms after,
    * under both cabinet types, for 30 entries. The capacity of 15 is only a starting size. As in
    * the 800 tables, labels naming an SFRM position get lastValues and all others get values.
    */
   private Hashtable createMFRM1900Table()
   {
       String[] cabinetTypes = {"Indoor","Outdoor"};
       String[] config =
           {
           "1 MFRM Duplexer w/ Preselector",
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

      Hashtable result = new Hashtable(15);
      PowerOutValues values = new PowerOutValues("46.0185", "41.206", 2.36);
      PowerOutValues lastValues = new PowerOutValues("41.206", "N/A", 2.36);

      for (int cabinetCount = 0; cabinetCount < cabinetTypes.length; cabinetCount++)
      {
         String cabinet = cabinetTypes[cabinetCount];

         // Indices 0 to 3 name no SFRM position (plain MFRM labels and the MFRM of 1 MFRM/1 SFRM),
         // so all four map to values.
         for (int i = 0; i < 4; i++)
         {
            result.put(new CarrierCabinetKey(config[i], cabinet), values);
         }

         // Index 4 is the SFRM of 1 MFRM/1 SFRM and index 5 the MFRM of 1 MFRM/2 SFRM, so they
         // take lastValues and values in turn.
         result.put(new CarrierCabinetKey(config[4], cabinet), lastValues);
         result.put(new CarrierCabinetKey(config[5], cabinet), values);

         // Indices 6 and 7 are the two SFRM positions of the Triplexer/Duplexer label. The upper
         // bound 8 is exclusive.
         for (int i = 6; i < 8; i++)
         {
            result.put(new CarrierCabinetKey(config[i], cabinet), lastValues);
         }

         // Indices 8 to 10 begin the Triplexer labels. Index 8 and 9 are MFRMs and index 10 is the
         // MFRM of 1 MFRM/1 SFRM, so all three get values; the bound 11 is exclusive.
         for (int i = 8; i < 11; i++)
         {
            result.put(new CarrierCabinetKey(config[i], cabinet), values);
         }
         // Indices 11 to 14 repeat the earlier pattern: SFRM at 11, MFRM at 12, and SFRMs at 13
         // and 14. With these lines, every one of the 15 indices is written exactly once per
         // cabinet type.
         result.put(new CarrierCabinetKey(config[11], cabinet), lastValues);
         result.put(new CarrierCabinetKey(config[12], cabinet), values);

         result.put(new CarrierCabinetKey(config[13], cabinet), lastValues);
         result.put(new CarrierCabinetKey(config[14], cabinet), lastValues);
      }

      return result;
   }

   /**
    * HP counterpart of the MFRM 1900 table, with the identical label list and index-by-index
    * choice. Only the pair differs: "45.766" and "45.706", with third argument 6.651.
    */
   private Hashtable createMFRM1900HPTable()
   {
      Hashtable result = new Hashtable(15);
      PowerOutValues values = new PowerOutValues("45.766", "45.706", 6.651);
      PowerOutValues lastValues = new PowerOutValues("45.706", "N/A", 6.651);

      String[] cabinetTypes = {"Indoor", "Outdoor"};
      String[] config =
      {
         "1 MFRM Duplexer w/ Preselector",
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

      for (int cabinetCount = 0; cabinetCount < cabinetTypes.length; cabinetCount++)
      {
         String cabinet = cabinetTypes[cabinetCount];

         for (int i = 0; i < 4; i++)
         {
            result.put(new CarrierCabinetKey(config[i], cabinet), values);
         }

         result.put(new CarrierCabinetKey(config[4], cabinet), lastValues);
         result.put(new CarrierCabinetKey(config[5], cabinet), values);

         for (int i = 6; i < 8; i++)
         {
            result.put(new CarrierCabinetKey(config[i], cabinet), lastValues);
         }

         for (int i = 8; i < 11; i++)
         {
            result.put(new CarrierCabinetKey(config[i], cabinet), values);
         }
         result.put(new CarrierCabinetKey(config[11], cabinet), lastValues);
         result.put(new CarrierCabinetKey(config[12], cabinet), values);

         result.put(new CarrierCabinetKey(config[13], cabinet), lastValues);
         result.put(new CarrierCabinetKey(config[14], cabinet), lastValues);
      }

      return result;
   }

   /**
    * Compact 1900 table, with the same labels, arguments and assignment as the MFRM 1900 table.
    * Its cabinetTypes holds only "Outdoor", so it has 15 entries, and a key built with "Indoor"
    * finds nothing in it.
    */
   private Hashtable createCompact1900Table()
   {
      String[] cabinetTypes = {"Outdoor"};
      String[] config =
      {
         "1 MFRM Duplexer w/ Preselector",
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

      Hashtable result = new Hashtable(10);
      PowerOutValues values = new PowerOutValues("46.0185", "41.206", 2.36);
      PowerOutValues lastValues = new PowerOutValues("41.206", "N/A", 2.36);

      for (int cabinetCount = 0; cabinetCount < cabinetTypes.length; cabinetCount++)
      {
         String cabinet = cabinetTypes[cabinetCount];

         for (int i = 0; i < 4; i++)
         {
            result.put(new CarrierCabinetKey(config[i], cabinet), values);
         }

         result.put(new CarrierCabinetKey(config[4], cabinet), lastValues);
         result.put(new CarrierCabinetKey(config[5], cabinet), values);

         for (int i = 6; i < 8; i++)
         {
            result.put(new CarrierCabinetKey(config[i], cabinet), lastValues);
         }

         for (int i = 8; i < 11; i++)
         {
            result.put(new CarrierCabinetKey(config[i], cabinet), values);
         }
         result.put(new CarrierCabinetKey(config[11], cabinet), lastValues);
         result.put(new CarrierCabinetKey(config[12], cabinet), values);

         result.put(new CarrierCabinetKey(config[13], cabinet), lastValues);
         result.put(new CarrierCabinetKey(config[14], cabinet), lastValues);
      }


      return result;
   }

   /**
    * Compact 1900 receive limits. All six splitter rows are added only for "Outdoor", and every
    * figure equals the corresponding Outdoor figure of the MFRM 1900 receive table.
    */
   private RxLimits[] createCompact1900RxTables()
   {
      String[] splitterConfigs = {"No Splitter",
                                                    "1:2 Splitter",
                                                    "1:2 Splitter Main / TRM Splitter Div",
                                                    "No Splitter Main / 1:2 Splitter Div",
                                                    "No Splitter Main / TRM Splitter Div",
                                                    "No Splitter Main / 1:2 & TRM Splitter Div"};

      RxLimits primaryLimits = new RxLimits();
      RxLimits diversityLimits = new RxLimits();
      // Index 0 is the primary set and index 1 the diversity set. Both are filled after being
      // placed in the array, which works because the array holds references to the same two
      // objects.
      RxLimits[] result = new RxLimits[2];

      result[0] = primaryLimits;
      result[1] = diversityLimits;

      // In every receive row in this class, the first figure is larger than the second. With no
      // splitter the pair is 36500 and 31500; a 1:2 splitter lowers both, to 33000 and 27700.
      primaryLimits.add("Outdoor", splitterConfigs[0], "36500", "31500");
      primaryLimits.add("Outdoor", splitterConfigs[1], "33000", "27700");
      primaryLimits.add("Outdoor", splitterConfigs[2], "33000", "27700");
      primaryLimits.add("Outdoor", splitterConfigs[3], "36500", "31500");
      primaryLimits.add("Outdoor", splitterConfigs[4], "36500", "31500");
      primaryLimits.add("Outdoor", splitterConfigs[5], "36500", "31500");

      // Diversity rows follow the part of the label before "Div", while primary rows follow the
      // "Main" part. "No Splitter Main / 1:2 Splitter Div" gets the 1:2 figures 33000 and 27700
      // here, but keeps the no-splitter figures 36500 and 31500 in its primary row.
      diversityLimits.add("Outdoor", splitterConfigs[0], "36500", "31500");
      diversityLimits.add("Outdoor", splitterConfigs[1], "33000", "27700");
      diversityLimits.add("Outdoor", splitterConfigs[2], "31200", "26200");
      diversityLimits.add("Outdoor", splitterConfigs[3], "33000", "27700");
      diversityLimits.add("Outdoor", splitterConfigs[4], "31200", "26200");
      diversityLimits.add("Outdoor", splitterConfigs[5], "27700", "27400");
      return result;

   }
   /**
    * MFRM 1900 receive limits for both cabinet types, over the same six splitter labels as the
    * Compact 1900 table. The Outdoor block is identical to the Compact one.
    */
   private RxLimits[] createMFRM1900RxTables()
   {
      String[] splitterConfigs = {"No Splitter",
                                                    "1:2 Splitter",
                                                    "1:2 Splitter Main / TRM Splitter Div",
                                                    "No Splitter Main / 1:2 Splitter Div",
                                                    "No Splitter Main / TRM Splitter Div",
                                                    "No Splitter Main / 1:2 & TRM Splitter Div"};

      RxLimits primaryLimits = new RxLimits();
      RxLimits diversityLimits = new RxLimits();
      RxLimits[] result = new RxLimits[2];

      result[0] = primaryLimits;
      result[1] = diversityLimits;

      primaryLimits.add("Outdoor", splitterConfigs[0], "36500", "31500");
      primaryLimits.add("Outdoor", splitterConfigs[1], "33000", "27700");
      primaryLimits.add("Outdoor", splitterConfigs[2], "33000", "27700");
      primaryLimits.add("Outdoor", splitterConfigs[3], "36500", "31500");
      primaryLimits.add("Outdoor", splitterConfigs[4], "36500", "31500");
      primaryLimits.add("Outdoor", splitterConfigs[5], "36500", "31500");

      diversityLimits.add("Outdoor", splitterConfigs[0], "36500", "31500");
      diversityLimits.add("Outdoor", splitterConfigs[1], "33000", "27700");
      diversityLimits.add("Outdoor", splitterConfigs[2], "31200", "26200");
      diversityLimits.add("Outdoor", splitterConfigs[3], "33000", "27700");
      diversityLimits.add("Outdoor", splitterConfigs[4], "31200", "26200");
      diversityLimits.add("Outdoor", splitterConfigs[5], "27700", "27400");

      // Every Indoor figure is exactly 300 above the matching Outdoor figure. For example, no
      // splitter gives 36800 and 31800 against 36500 and 31500, and the last diversity row gives
      // 28000 and 27700 against 27700 and 27400.
      primaryLimits.add("Indoor", splitterConfigs[0], "36800", "31800");
      primaryLimits.add("Indoor", splitterConfigs[1], "33300", "28000");
      primaryLimits.add("Indoor", splitterConfigs[2], "33300", "28000");
      primaryLimits.add("Indoor", splitterConfigs[3], "36800", "31800");
      primaryLimits.add("Indoor", splitterConfigs[4], "36800", "31800");
      primaryLimits.add("Indoor", splitterConfigs[5], "36800", "31800");

      diversityLimits.add("Indoor", splitterConfigs[0], "36800", "31800");
      diversityLimits.add("Indoor", splitterConfigs[1], "33300", "28000");
      diversityLimits.add("Indoor", splitterConfigs[2], "31500", "26500");
      diversityLimits.add("Indoor", splitterConfigs[3], "33300", "28000");
      diversityLimits.add("Indoor", splitterConfigs[4], "31500", "26500");
      diversityLimits.add("Indoor", splitterConfigs[5], "28000", "27700");



      return result;

   }

   /**
    * Rural receive limits over four splitter labels. The last label is written "No Split Main/1:4
    * Split Div", a different string from the FRM 800 table's "No Splitter Main / 1:4 Splitter
    * Div", so the two tables do not share that label text.
    */
   private RxLimits[] createRuralRxTables()
   {
      String[] splitterConfigs = {"No Splitter",
                                  "1:4 Splitter",
                                  "1:6 Splitter",
                                  "No Split Main/1:4 Split Div"};

      RxLimits primaryLimits = new RxLimits();
      RxLimits diversityLimits = new RxLimits();
      RxLimits[] result = new RxLimits[2];

      result[0] = primaryLimits;
      result[1] = diversityLimits;


      // Primary and diversity are equal on every row except the last. There, primary keeps the
      // no-splitter figures, 35900 and 29900 outdoors, while diversity drops to 29100 and 23100.
      primaryLimits.add("Outdoor", splitterConfigs[0], "35900", "29900");
      diversityLimits.add("Outdoor", splitterConfigs[0], "35900", "29900");

      primaryLimits.add("Outdoor", splitterConfigs[1], "29400", "23100");
      diversityLimits.add("Outdoor", splitterConfigs[1], "29400", "23100");

      primaryLimits.add("Outdoor", splitterConfigs[2], "27400", "21100");
      diversityLimits.add("Outdoor", splitterConfigs[2], "27400", "21100");

      primaryLimits.add("Outdoor", splitterConfigs[3], "35900", "29900");
      diversityLimits.add("Outdoor", splitterConfigs[3], "29100", "23100");

      // Indoor rows repeat the FRM 800 Indoor figures, except that the no-splitter figures used by
      // the first row and by the last primary row are 36200 and 32000 rather than 36200 and 30200.
      primaryLimits.add("Indoor", splitterConfigs[0], "36200", "32000");
      diversityLimits.add("Indoor", splitterConfigs[0], "36200", "32000");

      primaryLimits.add("Indoor", splitterConfigs[1], "29700", "23400");
      diversityLimits.add("Indoor", splitterConfigs[1], "29700", "23400");

      primaryLimits.add("Indoor", splitterConfigs[2], "27700", "21400");
      diversityLimits.add("Indoor", splitterConfigs[2], "27700", "21400");

      primaryLimits.add("Indoor", splitterConfigs[3], "36200", "32000");
      diversityLimits.add("Indoor", splitterConfigs[3], "29400", "23400");



      return result;

   }

   /**
    * MFRM 800 receive limits over seven splitter labels. Each "No Splitter Main / x Div" row gives
    * primary the no-splitter figures and diversity the figures of splitter x. For example, "No
    * Splitter Main / 1:6 Splitter Div" has diversity 27400 and 21100, the same as the plain "1:6
    * Splitter" row.
    */
   private RxLimits[] createMFRM800RxTables()
   {
      String[] splitterConfigs = {"No Splitter",
                                  "1:2 Splitter",
                                  "1:4 Splitter",
                                  "1:6 Splitter",
                                  "No Splitter Main / 1:2 Splitter Div",
                                  "No Splitter Main / 1:4 Splitter Div",
                                  "No Splitter Main / 1:6 Splitter Div"};

      RxLimits primaryLimits = new RxLimits();
      RxLimits diversityLimits = new RxLimits();
      RxLimits[] result = new RxLimits[2];

      result[0] = primaryLimits;
      result[1] = diversityLimits;


      primaryLimits.add("Outdoor", splitterConfigs[0], "35900", "29900");
      diversityLimits.add("Outdoor", splitterConfigs[0], "35900", "29900");

      primaryLimits.add("Outdoor", splitterConfigs[1], "32400", "26100");
      diversityLimits.add("Outdoor", splitterConfigs[1], "32400", "26100");

      primaryLimits.add("Outdoor", splitterConfigs[2], "29400", "23100");
      diversityLimits.add("Outdoor", splitterConfigs[2], "29400", "23100");

      primaryLimits.add("Outdoor", splitterConfigs[3], "27400", "21100");
      diversityLimits.add("Outdoor", splitterConfigs[3], "27400", "21100");

      primaryLimits.add("Outdoor", splitterConfigs[4], "35900", "29900");
      diversityLimits.add("Outdoor", splitterConfigs[4], "32400", "26100");

      primaryLimits.add("Outdoor", splitterConfigs[5], "35900", "29900");
      diversityLimits.add("Outdoor", splitterConfigs[5], "29400", "23100");

      primaryLimits.add("Outdoor", splitterConfigs[6], "35900", "29900");
      diversityLimits.add("Outdoor", splitterConfigs[6], "27400", "21100");

      // Indoor figures are 300 above Outdoor on each row from "1:2 Splitter" on, for example 32700
      // against 32400. The "No Splitter" row uses 36200 and 30300, while the later Indoor primary
      // rows use 36200 and 30200.
      primaryLimits.add("Indoor", splitterConfigs[0], "36200", "30300");
      diversityLimits.add("Indoor", splitterConfigs[0], "36200", "30300");

      primaryLimits.add("Indoor", splitterConfigs[1], "32700", "26400");
      diversityLimits.add("Indoor", splitterConfigs[1], "32700", "26400");

      primaryLimits.add("Indoor", splitterConfigs[2], "29700", "23400");
      diversityLimits.add("Indoor", splitterConfigs[2], "29700", "23400");

      primaryLimits.add("Indoor", splitterConfigs[3], "27700", "21400");
      diversityLimits.add("Indoor", splitterConfigs[3], "27700", "21400");

      primaryLimits.add("Indoor", splitterConfigs[4], "36200", "30200");
      diversityLimits.add("Indoor", splitterConfigs[4], "32700", "26400");

      primaryLimits.add("Indoor", splitterConfigs[5], "36200", "30200");
      diversityLimits.add("Indoor", splitterConfigs[5], "29700", "23400");

      primaryLimits.add("Indoor", splitterConfigs[6], "36200", "30200");
      diversityLimits.add("Indoor", splitterConfigs[6], "27700", "21400");

      return result;

   }

   /**
    * FRM 800 receive limits over four splitter labels. The Outdoor figures equal the rural
    * table's. In the last row the diversity pair, 29100 and 23100 outdoors, sits below primary's
    * 35900 and 29900.
    */
   private RxLimits[] createFRM800RxTables()
   {
      String[] splitterConfigs = {"No Splitter",
                                  "1:4 Splitter",
                                  "1:6 Splitter",
                                  "No Splitter Main / 1:4 Splitter Div"};

      RxLimits primaryLimits = new RxLimits();
      RxLimits diversityLimits = new RxLimits();
      RxLimits[] result = new RxLimits[2];

      result[0] = primaryLimits;
      result[1] = diversityLimits;


      primaryLimits.add("Outdoor", splitterConfigs[0], "35900", "29900");
      diversityLimits.add("Outdoor", splitterConfigs[0], "35900", "29900");

      primaryLimits.add("Outdoor", splitterConfigs[1], "29400", "23100");
      diversityLimits.add("Outdoor", splitterConfigs[1], "29400", "23100");

      primaryLimits.add("Outdoor", splitterConfigs[2], "27400", "21100");
      diversityLimits.add("Outdoor", splitterConfigs[2], "27400", "21100");

      // This is the only row where primary and diversity differ.
      primaryLimits.add("Outdoor", splitterConfigs[3], "35900", "29900");
      diversityLimits.add("Outdoor", splitterConfigs[3], "29100", "23100");

      primaryLimits.add("Indoor", splitterConfigs[0], "36200", "30200");
      diversityLimits.add("Indoor", splitterConfigs[0], "36200", "30200");

      primaryLimits.add("Indoor", splitterConfigs[1], "29700", "23400");
      diversityLimits.add("Indoor", splitterConfigs[1], "29700", "23400");

      primaryLimits.add("Indoor", splitterConfigs[2], "27700", "21400");
      diversityLimits.add("Indoor", splitterConfigs[2], "27700", "21400");

      primaryLimits.add("Indoor", splitterConfigs[3], "36200", "30200");
      diversityLimits.add("Indoor", splitterConfigs[3], "29400", "23400");

      return result;

   }

   /**
    * Compact 800 receive limits over the same seven labels as the MFRM 800 table, with identical
    * Outdoor figures, so the same Main/Div rule applies.
    */
   private RxLimits[] createCompact800RxTables()
   {
      String[] splitterConfigs = {"No Splitter",
                                  "1:2 Splitter",
                                  "1:4 Splitter",
                                  "1:6 Splitter",
                                  "No Splitter Main / 1:2 Splitter Div",
                                  "No Splitter Main / 1:4 Splitter Div",
                                  "No Splitter Main / 1:6 Splitter Div"};

      RxLimits primaryLimits = new RxLimits();
      RxLimits diversityLimits = new RxLimits();
      RxLimits[] result = new RxLimits[2];

      result[0] = primaryLimits;
      result[1] = diversityLimits;


      primaryLimits.add("Outdoor", splitterConfigs[0], "35900", "29900");
      diversityLimits.add("Outdoor", splitterConfigs[0], "35900", "29900");

      primaryLimits.add("Outdoor", splitterConfigs[1], "32400", "26100");
      diversityLimits.add("Outdoor", splitterConfigs[1], "32400", "26100");

      primaryLimits.add("Outdoor", splitterConfigs[2], "29400", "23100");
      diversityLimits.add("Outdoor", splitterConfigs[2], "29400", "23100");

      primaryLimits.add("Outdoor", splitterConfigs[3], "27400", "21100");
      diversityLimits.add("Outdoor", splitterConfigs[3], "27400", "21100");

      primaryLimits.add("Outdoor", splitterConfigs[4], "35900", "29900");
      diversityLimits.add("Outdoor", splitterConfigs[4], "32400", "26100");

      primaryLimits.add("Outdoor", splitterConfigs[5], "35900", "29900");
      diversityLimits.add("Outdoor", splitterConfigs[5], "29400", "23100");

      primaryLimits.add("Outdoor", splitterConfigs[6], "35900", "29900");
      diversityLimits.add("Outdoor", splitterConfigs[6], "27400", "21100");

      // The Indoor block repeats the Outdoor block figure for figure, whereas the MFRM 800 Indoor
      // rows run higher. An Indoor and an Outdoor lookup here therefore give the same numbers.
      primaryLimits.add("Indoor", splitterConfigs[0], "35900", "29900");
      diversityLimits.add("Indoor", splitterConfigs[0], "35900", "29900");

      primaryLimits.add("Indoor", splitterConfigs[1], "32400", "26100");
      diversityLimits.add("Indoor", splitterConfigs[1], "32400", "26100");

      primaryLimits.add("Indoor", splitterConfigs[2], "29400", "23100");
      diversityLimits.add("Indoor", splitterConfigs[2], "29400", "23100");

      primaryLimits.add("Indoor", splitterConfigs[3], "27400", "21100");
      diversityLimits.add("Indoor", splitterConfigs[3], "27400", "21100");

      primaryLimits.add("Indoor", splitterConfigs[4], "35900", "29900");
      diversityLimits.add("Indoor", splitterConfigs[4], "32400", "26100");

      primaryLimits.add("Indoor", splitterConfigs[5], "35900", "29900");
      diversityLimits.add("Indoor", splitterConfigs[5], "29400", "23100");

      primaryLimits.add("Indoor", splitterConfigs[6], "35900", "29900");
      diversityLimits.add("Indoor", splitterConfigs[6], "27400", "21100");

      return result;

   }

   /**
    * 1900 receive limits keyed by carrier-count labels instead of splitter labels. Primary figures
    * are the same on all three rows of each cabinet type. Diversity drops by 5500 per row, from
    * 31200 to 25700 to 20200 outdoors, with the second figure following the same steps.
    */
   private RxLimits[] createFRM1900RxTables()
   {
      String[] splitterConfigs = {"1 Carr", "2,3,4 Carr", "3,4 Carr"};

      RxLimits primaryLimits = new RxLimits();
      RxLimits diversityLimits = new RxLimits();
      RxLimits[] result = new RxLimits[2];

      result[0] = primaryLimits;
      result[1] = diversityLimits;


      primaryLimits.add("Outdoor", splitterConfigs[0], "31200", "25200");
      diversityLimits.add("Outdoor", splitterConfigs[0], "31200", "25200");

      primaryLimits.add("Outdoor", splitterConfigs[1], "31200", "25200");
      diversityLimits.add("Outdoor", splitterConfigs[1], "25700", "19700");

      primaryLimits.add("Outdoor", splitterConfigs[2], "31200", "25200");
      diversityLimits.add("Outdoor", splitterConfigs[2], "20200", "14200");


      // Each Indoor figure is 300 above its Outdoor counterpart, for example 31500 against 31200
      // and 20500 against 20200.
      primaryLimits.add("Indoor", splitterConfigs[0], "31500", "25500");
      diversityLimits.add("Indoor", splitterConfigs[0], "31500", "25500");

      primaryLimits.add("Indoor", splitterConfigs[1], "31500", "25500");
      diversityLimits.add("Indoor", splitterConfigs[1], "26000", "20000");

      primaryLimits.add("Indoor", splitterConfigs[2], "31500", "25500");
      diversityLimits.add("Indoor", splitterConfigs[2], "20500", "14500");
      return result;

   }

   /**
    * Builds the MFRM 1900 power limits as four RxLimits, returned in the order rawPower,
    * rawDiversityPower, powerRl, divRl. The array carries no names, so position is the only way to
    * tell the four apart.
    */
   private RxLimits[] createMFRM1900PowerTables()
   {
       String[] configs = {"", "", "", ""};
       RxLimits rawPower = new RxLimits();
       RxLimits rawDiversityPower = new RxLimits();
       RxLimits powerRl = new RxLimits();
       RxLimits divRl = new RxLimits();



       // Every add in these power tables uses configs[0], so each RxLimits holds exactly one row
       // per cabinet type. rawPower here is symmetric: -1270 and 1270 for both cabinets.
       rawPower.add("Outdoor", configs[0], "-1270", "1270");
       rawPower.add("Indoor", configs[0], "-1270", "1270");

       // rawDiversityPower stores the same value twice: -250 for Outdoor and 0 for Indoor.
       rawDiversityPower.add("Outdoor", configs[0], "-250", "-250");
       rawDiversityPower.add("Indoor", configs[0], "0", "0");

       // For this band, powerRl and divRl are 0 for both cabinets, whereas the 800 power tables
       // set powerRl to -800.
       powerRl.add("Outdoor", configs[0], "0", "0");
       powerRl.add("Indoor", configs[0], "0", "0");

       divRl.add("Outdoor", configs[0], "0", "0");
       divRl.add("Indoor", configs[0], "0", "0");

       // Building the array after the adds gives the same result as building it first, since it
       // only holds references to these four objects.
       RxLimits[] result =
           {rawPower,
           rawDiversityPower,
           powerRl,
           divRl};
      return result;

   }


   /**
    * MFRM 800 power limits in the same four-slot order. rawPower and rawDiversityPower match the
    * MFRM 1900 table; the differences are powerRl at -800 and divRl at -505 for both cabinets.
    */
   private RxLimits[] createMFRM800PowerTables()
   {
       String[] configs = {"", "", "", ""};
       RxLimits rawPower = new RxLimits();
       RxLimits rawDiversityPower = new RxLimits();
       RxLimits powerRl = new RxLimits();
       RxLimits divRl = new RxLimits();

       rawPower.add("Outdoor", configs[0], "-1270", "1270");
       rawPower.add("Indoor", configs[0], "-1270", "1270");

       rawDiversityPower.add("Outdoor", configs[0], "-250", "-250");
       rawDiversityPower.add("Indoor", configs[0], "0", "0");

       powerRl.add("Outdoor", configs[0], "-800", "-800");
       powerRl.add("Indoor", configs[0], "-800", "-800");

       divRl.add("Outdoor", configs[0], "-505", "-505");
       divRl.add("Indoor", configs[0], "-505", "-505");

       RxLimits[] result =
           {rawPower,
           rawDiversityPower,
           powerRl,
           divRl};
      return result;

   }

   /**
    * Compact 800 power limits. Unlike the other power tables, its rawDiversityPower is -250 for
    * Indoor as well as Outdoor. It shares powerRl -800 with the other 800 tables, but divRl is 0.
    */
   private RxLimits[] createCompact800PowerTables()
   {
       String[] configs = {"", "", "", ""};
       RxLimits rawPower = new RxLimits();
       RxLimits rawDiversityPower = new RxLimits();
       RxLimits powerRl = new RxLimits();
       RxLimits divRl = new RxLimits();

       rawPower.add("Outdoor", configs[0], "-1270", "1270");
       rawPower.add("Indoor", configs[0], "-1270", "1270");

       rawDiversityPower.add("Outdoor", configs[0], "-250", "-250");
       rawDiversityPower.add("Indoor", configs[0], "-250", "-250");

       powerRl.add("Outdoor", configs[0], "-800", "-800");
       powerRl.add("Indoor", configs[0], "-800", "-800");

       divRl.add("Outdoor", configs[0], "0", "0");
       divRl.add("Indoor", configs[0], "0", "0");

       RxLimits[] result =
           {rawPower,
           rawDiversityPower,
           powerRl,
           divRl};
      return result;

   }
   /**
    * FRM 800 power limits, stored under key "800". rawPower widens to -1500 and 1500. The other
    * three tables match the MFRM 800 ones, including powerRl -800 and divRl -505.
    */
   private RxLimits[] createFRM800PowerTables()
   {
       String[] configs = {"", "", "", ""};
       RxLimits rawPower = new RxLimits();
       RxLimits rawDiversityPower = new RxLimits();
       RxLimits powerRl = new RxLimits();
       RxLimits divRl = new RxLimits();

       rawPower.add("Outdoor", configs[0], "-1500", "1500");
       rawPower.add("Indoor", configs[0], "-1500", "1500");

       rawDiversityPower.add("Outdoor", configs[0], "-250", "-250");
       rawDiversityPower.add("Indoor", configs[0], "0", "0");

       powerRl.add("Outdoor", configs[0], "-800", "-800");
       powerRl.add("Indoor", configs[0], "-800", "-800");

       divRl.add("Outdoor", configs[0], "-505", "-505");
       divRl.add("Indoor", configs[0], "-505", "-505");

       RxLimits[] result =
           {rawPower,
           rawDiversityPower,
           powerRl,
           divRl};
      return result;

   }




   /**
    * Power limits stored under key "1900". rawPower spans -1300 to 1300, and the other three
    * tables equal those of the MFRM 1900 table, with powerRl and divRl at 0.
    */
   private RxLimits[] createMetro1900PowerTables()
   {
       String[] configs = {"", "", "", ""};
       RxLimits rawPower = new RxLimits();
       RxLimits rawDiversityPower = new RxLimits();
       RxLimits powerRl = new RxLimits();
       RxLimits divRl = new RxLimits();

       rawPower.add("Outdoor", configs[0], "-1300", "1300");
       rawPower.add("Indoor", configs[0], "-1300", "1300");

       rawDiversityPower.add("Outdoor", configs[0], "-250", "-250");
       rawDiversityPower.add("Indoor", configs[0], "0", "0");

       powerRl.add("Outdoor", configs[0], "0", "0");
       powerRl.add("Indoor", configs[0], "0", "0");

       divRl.add("Outdoor", configs[0], "0", "0");
       divRl.add("Indoor", configs[0], "0", "0");

       RxLimits[] result =
           {rawPower,
           rawDiversityPower,
           powerRl,
           divRl};
      return result;


   }




}
