/*
 * Maps measurement type names to decoders, settings models and display screens, and asks the
 * instrument, through the shared command processor, for its licenses, hardware features, identity,
 * saved states and component revisions. The constructor fills two fixed lookup tables: one
 * settings model per topic name, and one creator per measurement name that unpacks a measurement
 * from a byte stream. Most instrument queries block on a request/reply call and keep the reply in
 * fields that later getters read, so the matching retrieve or set method must run before those
 * getters. Revision info is the exception: its reply arrives on a listener, and a latch makes the
 * getters wait for it.
 */
package britevan.infrastructure.measurement;

import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandListener;
import britevan.infrastructure.commChannel.CommandProcessor;
import britevan.infrastructure.commChannel.CommandTimeoutException;
import britevan.infrastructure.commChannel.DefaultCommandProcessor;
import britevan.infrastructure.commChannel.UDPMeasurementReader;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.systemFunctions.SavedState;
import britevan.infrastructure.systemFunctions.SavedStateList;
import britevan.infrastructure.util.KeyValuePair;
import britevan.infrastructure.util.LogClient;
import britevan.measurement.acp.ACPMeasurement;
import britevan.measurement.acp.ACPScreen;
import britevan.measurement.backhaul.E1Measurement;
import britevan.measurement.backhaul.E1Screen;
import britevan.measurement.backhaul.T1Measurement;
import britevan.measurement.backhaul.T1Screen;
import britevan.measurement.cdma.CdmaMeasurement;
import britevan.measurement.cdma.CdmaOverAirMeasurement;
import britevan.measurement.cdma.CdmaOverAirScreen;
import britevan.measurement.cdma.CdmaScreen;
import britevan.measurement.cdma1xev.Cdma1xevMeasurement;
import britevan.measurement.cdma1xev.Cdma1xevScreen;
import britevan.measurement.channelScanner.ChannelScannerMeasurement;
import britevan.measurement.channelScanner.ChannelScannerScreen;
import britevan.measurement.dtf.DistanceToFaultMeasurement;
import britevan.measurement.dtf.DistanceToFaultScreen;
import britevan.measurement.gsm.GsmMeasurement;
import britevan.measurement.gsm.GsmScreen;
import britevan.measurement.onePortInsertionLoss.OnePortInsertionLossMeasurement;
import britevan.measurement.onePortInsertionLoss.OnePortInsertionLossScreen;
import britevan.measurement.powerMeter.PowerMeterMeasurement;
import britevan.measurement.powerMeter.PowerMeterScreen;
import britevan.measurement.powerSupply.PowerSupplyMeasurement;
import britevan.measurement.returnLoss.ReturnLossMeasurement;
import britevan.measurement.returnLoss.ReturnLossScreen;
import britevan.measurement.sigGen.SigGenMeasurement;
import britevan.measurement.sigGen.SigGenScreen;
import britevan.measurement.spectrum.SpectrumMeasurement;
import britevan.measurement.spectrum.SpectrumScreen;
import britevan.measurement.timeFreqRef.TimeFreqRefMeasurement;
import britevan.measurement.timeLicense.TimeLicenseMeasurement;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossMeasurement;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossScreen;
import britevan.measurement.umts.UMTSMeasurement;
import britevan.measurement.umts.UMTSOverAirMeasurement;
import britevan.measurement.umts.UMTSOverAirScreen;
import britevan.measurement.umts.UMTSScreen;

import java.io.DataInput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DefaultMeasurementFactory extends MeasurementFactory {
	public DefaultMeasurementFactory() {
		super();
		// The reader is assigned before the tables are built. It does not depend on them.
		measurementReader = new UDPMeasurementReader();
		createMeasurementSettingsModelCache();
		createCreators();
	}
	/**
	 * The ScreenManager.
	 */
	private ScreenManager screenManager;

	/**
	 * Mapping of Measurement type to settings models for all measurements known by class<br>
	 * k == String &lt;Measurement type name&gt;<br>
	 * v == SettingsModel &lt;cached SettingsModel&gt;
	 */
	private Hashtable settingsModels;

	/**
	 * Builds 19 settings models, keyed by topic. The key set is not the same as the creators' key
	 * set: "display.global" and "system" have models but no creator, while "pwrSupply", "adjChan"
	 * and "timeLicense" have creators but no model, so getSettingsModel throws for those three.
	 */
	private void createMeasurementSettingsModelCache() {
		settingsModels = new Hashtable(20);
		createAndAddNewSettingsModelToCacheForTopic("antInsLoss");
		createAndAddNewSettingsModelToCacheForTopic("antSpInsLoss");
		createAndAddNewSettingsModelToCacheForTopic("antDtf");
		createAndAddNewSettingsModelToCacheForTopic("antRetLoss");
		createAndAddNewSettingsModelToCacheForTopic("spectrum");
		createAndAddNewSettingsModelToCacheForTopic("chScan");
		createAndAddNewSettingsModelToCacheForTopic("source");
		createAndAddNewSettingsModelToCacheForTopic("pwrMeter");
		createAndAddNewSettingsModelToCacheForTopic("t1Analyzer");
		createAndAddNewSettingsModelToCacheForTopic("e1Analyzer");
		createAndAddNewSettingsModelToCacheForTopic("umtsAn");
		createAndAddNewSettingsModelToCacheForTopic("umtsOa");
		createAndAddNewSettingsModelToCacheForTopic("cdmaAn");
		createAndAddNewSettingsModelToCacheForTopic("cdmaOa");
		createAndAddNewSettingsModelToCacheForTopic("cdma1xEvdoAn");
		createAndAddNewSettingsModelToCacheForTopic("gsmAn");
		createAndAddNewSettingsModelToCacheForTopic("timeFreqRef");
		createAndAddNewSettingsModelToCacheForTopic("display.global");
		createAndAddNewSettingsModelToCacheForTopic("system");
	}
	
	private void createAndAddNewSettingsModelToCacheForTopic(String topicName) {
		settingsModels.put(topicName, new SettingsModel(topicName));
	}

	private Hashtable creators;
	/**
	 * Builds the name-to-creator table used by createMeasurement; each entry's name is its key, so
	 * a repeated name would silently replace the earlier creator. The table holds 20 creators.
	 */
	private void createCreators() {
		MeasurementCreator[] mc = new MeasurementCreator[] {
			new MeasurementCreator("antInsLoss") {
				public Measurement create(DataInput in) throws IOException {
					return TwoPortInsertionLossMeasurement.unpack(in);
				}
			},
			new MeasurementCreator("antSpInsLoss") {
				public Measurement create(DataInput in) throws IOException {
					return OnePortInsertionLossMeasurement.unpack(in);
				}
			},
			new MeasurementCreator("antRetLoss") {
				public Measurement create(DataInput in) throws IOException {
					return ReturnLossMeasurement.unpack(in);
				}
			},
			new MeasurementCreator("antDtf") {
				public Measurement create(DataInput in) throws IOException {
					return DistanceToFaultMeasurement.unpack(in);
				}
			},
			new MeasurementCreator("spectrum") {
				public Measurement create(DataInput in) throws IOException {
					return SpectrumMeasurement.unpack(in);
				}
			},
			new MeasurementCreator("chScan") {
				public Measurement create(DataInput in) throws IOException {
					return ChannelScannerMeasurement.unpack(in);
				}
			},
			new MeasurementCreator("pwrMeter") {
				public Measurement create(DataInput in) throws IOException {
					return PowerMeterMeasurement.unpack(in);
				}
			},
			new MeasurementCreator("t1Analyzer") {
				public Measurement create(DataInput in) throws IOException {
					return T1Measurement.unpack(in);
				}
			},
			new MeasurementCreator("e1Analyzer") {
				public Measurement create(DataInput in) throws IOException {
					return E1Measurement.unpack(in);
				}
			},
			new MeasurementCreator("umtsAn") {
				public Measurement create(DataInput in) throws IOException {
					return UMTSMeasurement.unpack(in);
				}
			},
			new MeasurementCreator("umtsOa") {
				public Measurement create(DataInput in) throws IOException {
					return UMTSOverAirMeasurement.unpack(in);
				}
			},
		    new MeasurementCreator("cdmaAn") {
				public Measurement create(DataInput in) throws IOException {
					return CdmaMeasurement.unpack(in);
				}
		    },
			new MeasurementCreator("cdmaOa") {
				public Measurement create(DataInput in) throws IOException {
					return CdmaOverAirMeasurement.unpack(in);
				}
			},
			new MeasurementCreator("cdma1xEvdoAn") {
				public Measurement create(DataInput in) throws IOException {
					return Cdma1xevMeasurement.unpack(in);
				}
			},
			new MeasurementCreator("gsmAn") {
				public Measurement create(DataInput in) throws IOException {
					return GsmMeasurement.unpack(in);
				}
			},
			new MeasurementCreator("timeFreqRef") {
				public Measurement create(DataInput in) throws IOException {
					return TimeFreqRefMeasurement.unpack(in);
				}
			},
			new MeasurementCreator("pwrSupply") {
				public Measurement create(DataInput in) throws IOException {
					return PowerSupplyMeasurement.unpack(in);
				}
			},
			new MeasurementCreator("source") {
				public Measurement create(DataInput in) throws IOException {
					return SigGenMeasurement.unpack(in);
				}
			},
			new MeasurementCreator("adjChan") {
				public Measurement create(DataInput in) throws IOException {
					return ACPMeasurement.unpack(in);
				}
			},
			new MeasurementCreator("timeLicense") {
				public Measurement create(DataInput in) throws IOException {
					return TimeLicenseMeasurement.unpack(in);
				}
			}
		};
		
		creators = new Hashtable(mc.length);
		for (int i=0; i<mc.length; i++) {
			creators.put(mc[i].getName(), mc[i]);
		}
	}

	/**
	 * @param measurementName
	 *            The Name of the Measurement (Used as a key
	 *            for the creator in creators)
	 * @param in
	 *            The byte stream used to create the Measurement
	 * @return The Measurement object, created in accordance with the
	 *         specified measurementName and rest of the byte stream
	 * @exception java.io.IOException
	 *                if the measurement type is unknown or the stream cannot be read
	 */
	public Measurement createMeasurement(String measurementName, DataInput in)
			throws IOException {
		// A name with no creator (for example "system") is reported as an IOException, not as an
		// unchecked exception, so callers that are already handling stream read failures handle
		// unknown types the same way.
		MeasurementCreator mc = (MeasurementCreator) creators
				.get(measurementName);
		if (mc == null) {
			throw new IOException("Unknown Measurement type: '"
					+ measurementName + "'");
		}
		return mc.create(in);
	}
	
	/**
	 * Pairs a measurement name with an unpack routine; each anonymous subclass in createCreators
	 * forwards the stream to one measurement class's static unpack.
	 */
	abstract private static class MeasurementCreator {
	    final String name;
	    
	    MeasurementCreator(String name) { this.name=name; }
	    
	    String getName() { return this.name; }

	    abstract Measurement create(DataInput in) throws IOException;
	}
	
	/**
	 * Synchronized so that two threads calling this together cannot each create their own
	 * processor; the first call builds it and every later call returns the same one.
	 */
	public synchronized CommandProcessor getCommandProcessor() {
		if (commandProcessor == null) {
			commandProcessor = new DefaultCommandProcessor();
		}
		return commandProcessor;
	}

	public MeasurementReader getMeasurementReader() {
		return this.measurementReader;
	}
	
	/**
	 * Write-once: a second non-null assignment throws. Passing null while unset leaves it unset,
	 * so a later call can still set it.
	 */
	public void setScreenManager(ScreenManager screenManager) {
		if (this.screenManager != null) {
			throw new IllegalStateException("ScreenManager already defined");
		}
		this.screenManager = screenManager;
	}

	/**
	 * Throws rather than returning null, so a screen manager must be set through setScreenManager
	 * before any caller asks for it.
	 */
	public ScreenManager getScreenManager() {
		if (screenManager == null) {
			throw new IllegalStateException("ScreenManager not yet defined");
		}
		return screenManager;
	}

	/**
	 * Logs each cached topic name; any exception during logging is swallowed so that this
	 * diagnostic never disturbs the caller.
	 */
	public void dumpSettingsModels() {
		
		try {
			for (Enumeration e = settingsModels.keys(); e.hasMoreElements();) {
			    LogClient.log("DefaultMeasurmentFactory: settingsModels key = " + e.nextElement());
		    }
		} catch (Exception e) {}
	}

	/**
	 * Unknown topics throw instead of creating a model on demand, so only the 19 names cached in
	 * the constructor are valid here.
	 */
	public SettingsModel getSettingsModel(String measurementTypeName) {
		SettingsModel model =
			((SettingsModel) settingsModels.get(measurementTypeName));
		if (model == null) {
			throw new IllegalArgumentException("Model not pre-cached for topic name: " + measurementTypeName);
		}
		return model;
	}

	/**
	 * The array is sized from the table and filled from its enumeration, so the order follows
	 * Hashtable iteration, not the order the topics were added.
	 */
	public SettingsModel[] getAllSettingsModels() {

		SettingsModel[] models = new SettingsModel[settingsModels.size()];

		Enumeration en = settingsModels.elements();

		for (int i = 0; i < models.length; i++) {
			models[i] = (SettingsModel) en.nextElement();
		}
		return models;
	}

	/**
	 * Replaces both tables on each call and marks every licensed name as working too. After that,
	 * removeHardwareFromList can only narrow the working set until this method runs again.
	 */
	public void setLicensesAndWorkingHardware() {
		licenses = new Hashtable();
		workingHardware = new Hashtable();
		String[] lic = retrieveLicenses();
		for (int i = 0; i < lic.length; i++) {
			licenses.put(lic[i], new Boolean(true));
			workingHardware.put(lic[i], new Boolean(true));
		}
	}

	/**
	 * A missing name gives false. A present name must map to a Boolean; the Integer and Long
	 * entries such as "dtfFloor" or "freqSrcLLimit" would fail the cast. It requires
	 * retrieveHardwareFeatures to have filled hardwareFeatures first.
	 */
	public boolean isHardwareFeatureAvailable(String name) {
		if (hardwareFeatures.get(name) != null
			&& ((Boolean) hardwareFeatures.get(name)).booleanValue()) {
			return true;
		}
		return false;
	}

	/**
	 * Only the working-hardware set shrinks; the license stays, so measurementAvailable turns
	 * false for this name while getLicensedList still includes it.
	 */
	public void removeHardwareFromList(String hardware) {
		workingHardware.remove(hardware);
	}

	public void addBogusEntry() {
		licenses.put("8675309", new Boolean(true));
	}
	
	/**
	 * Asynchronous: the request is sent and returns at once, and model, host and serial stay null
	 * until SystemIdListener receives the reply.
	 */
	public void retrieveSystemId() {
		MeasurementFactory.instance().getCommandProcessor().sendSystemIdCommand(new SystemIdListener());
	}
	
	// CommandListener registered by retrieveSystemId()
	private class SystemIdListener implements CommandListener {
		/**
		 * Copies the identity properties into the factory's fields and passes model and Ethernet
		 * number to ModelTypeMgr. It then unregisters itself from "setSystemId", so only the first
		 * reply after each request is applied.
		 */
		public void commandReceived(Command c) {
			model = c.getProperty("model");
			host = c.getProperty("hostId");
			serial = c.getProperty("serialNum");
			ethernetNumber = c.getProperty("ethernetNumber");
			
			ModelTypeMgr.instance().setModelType(model);
			ModelTypeMgr.instance().setEthernetNumber(ethernetNumber);
			
			MeasurementFactory.instance().getCommandProcessor().removeCommandListener("setSystemId", this);
		}
	}

	/**
	 * Blocks until a "setLicenses" reply arrives and returns its "meas" entries. A timeout or
	 * interrupt becomes an unchecked RuntimeException, so callers such as
	 * setLicensesAndWorkingHardware do not declare either.
	 */
	protected String[] retrieveLicenses() {
		String[] retVal = null;
	
		CommandProcessor commandProcessor = MeasurementFactory.instance().getCommandProcessor();
		
		Command c = new Command("getLicenses");
		
		try {
			Command d = commandProcessor.call(c, "setLicenses");
			retVal = d.getPropertiesArray("meas");
		} catch (CommandTimeoutException e) {
			throw new RuntimeException("Unable to get license list: No reponse from server: " + e);
		} catch (InterruptedException e2) {
			throw new RuntimeException("Unable to get license list: Interrupted");
		}
		return retVal;
	}
	
	/**
	 * Reads the "dcOut" flag set by retrieveHardwareFeatures, which is true only when the reported
	 * dcBiasTeeHw value is exactly 1.
	 */
	public boolean isDcBiasHardwareAvailable() {
		return ((Boolean) hardwareFeatures.get("dcOut")).booleanValue();
	}
	
	/**
	 * Checks the license table, not the hardware: a license can be present on hardware whose
	 * "dcOut" flag is false, so callers may need both checks.
	 */
	public boolean isDcBiasOptionAvailable() {
		return licenses.get("dcOut") != null;
	}
	public int getDtfFloor() {
		return ((Integer)hardwareFeatures.get("dtfFloor")).intValue();
	}
	public int getRlFloor() {
		return ((Integer)hardwareFeatures.get("rlFloor")).intValue();
	}
	/**
	 * Half the return-loss floor with integer division, which truncates toward zero: an rlFloor of
	 * -40 gives -20, and -41 also gives -20.
	 */
	public int getOnePortFloor() {
		return ((Integer)hardwareFeatures.get("rlFloor")).intValue()/2;
	}	
	
	/**
	 * The type must be one of the six "freq...Limit" keys stored by retrieveHardwareFeatures; any
	 * other name is not in the table.
	 */
	public long getFreqLimit(String type) {
		return ((Long)hardwareFeatures.get(type)).longValue();
	}
	
	/**
	 * The table is replaced before the call, so after a timeout or interrupt it is left empty and
	 * getters that cast its values fail. A missing or non-numeric property makes parseInt or a
	 * number constructor throw NumberFormatException, which is not caught here.
	 */
	public void retrieveHardwareFeatures() {
		
		CommandProcessor commandProcessor = MeasurementFactory.instance().getCommandProcessor();
		
		Command c = new Command("getHwFeatures");
		
		hardwareFeatures = new Hashtable();
		try {
			Command d = commandProcessor.call(c, "setHwFeatures");
			int extRefFreqMask = Integer.parseInt(d.getProperty("extRefFreqMask"));
			int dcBiasHwMask = Integer.parseInt(d.getProperty("dcBiasTeeHw"));
			hardwareFeatures.put("dcOut", new Boolean(dcBiasHwMask == 1));
			
			// Each bit of extRefFreqMask sets one Boolean flag. For example, a mask of 0x0005 sets
			// "10MHz" and "1MHz" to true and the other five to false.
			hardwareFeatures.put("10MHz", new Boolean((extRefFreqMask & 0x0001) != 0));
			hardwareFeatures.put("1966MHz", new Boolean((extRefFreqMask & 0x0002) != 0));
	    		hardwareFeatures.put("1MHz", new Boolean((extRefFreqMask & 0x0004) != 0));
	    		hardwareFeatures.put("495MHz", new Boolean((extRefFreqMask & 0x0008) != 0));
	    		hardwareFeatures.put("13MHz", new Boolean((extRefFreqMask & 0x0010) != 0));
	    		hardwareFeatures.put("15MHz", new Boolean((extRefFreqMask & 0x0020) != 0));
	    		hardwareFeatures.put("2048MHz", new Boolean((extRefFreqMask & 0x0040) != 0));
			hardwareFeatures.put("dtfFloor", new Integer(d.getProperty("dtfFloor")));
			hardwareFeatures.put("rlFloor", new Integer(d.getProperty("rlFloor")));
	    		
			hardwareFeatures.put("freqSrcLLimit", new Long(d.getProperty("freqSrcLLimit")));
			hardwareFeatures.put("freqSrcULimit", new Long(d.getProperty("freqSrcULimit")));
			hardwareFeatures.put("freqCalLLimit", new Long(d.getProperty("freqCalLLimit")));
			hardwareFeatures.put("freqCalULimit", new Long(d.getProperty("freqCalULimit")));
			hardwareFeatures.put("freqExtLLimit", new Long(d.getProperty("freqExtLLimit")));
			hardwareFeatures.put("freqExtULimit", new Long(d.getProperty("freqExtULimit")));
			
			
		} catch (CommandTimeoutException e1) {
			throw new RuntimeException("Unable to get hardware feature list: No reponse from server: " + e1);
		} catch (InterruptedException e2) {
			throw new RuntimeException("Unable to get hardware feature list: Interrupted");
		}
	}

	/**
	 * Removes the prefix and parses the rest as a decimal number. "cmp07" gives 7, which matches
	 * the key of "ver7", and a non-numeric remainder throws NumberFormatException.
	 */
	static Integer extractNumber(String prefix, String token) {
	    return new Integer(token.substring(prefix.length()));
	}
	
	private final Latch revisionInfoRetrived = new Latch();

	/**
	 * Clears the latch before sending the request, so that getRevisionComponentNames and
	 * getComponentRevision block until this new reply arrives instead of returning data from the
	 * previous one. The isLatched check avoids the exception that clearLatch throws when the latch
	 * is already clear.
	 */
	public void retrieveRevisionInfo() {
	    if(revisionInfoRetrived.isLatched())
		revisionInfoRetrived.clearLatch();

	    CommandProcessor cp = getCommandProcessor();
	    cp.addCommandListener("setVersionInfo", new CommandListener() {
		    public void commandReceived(Command command) {
			KeyValuePair[] pairs = command.getProperties();
			
			Hashtable verToValue = new Hashtable();

			// First pass: indexes each "verN" value by the number N, so that the second pass can
			// pair it with the "cmpN" that has the same number.
			for(int i = 0; i < pairs.length; i++) {
			    if(pairs[i].getKey().startsWith("ver"))
				verToValue.put(extractNumber("ver",pairs[i].getKey()),
					       pairs[i].getValue());
			}

			// Fresh collections are built for each reply, so a component missing from the new
			// reply does not remain from an earlier one.
			revisionComponentNames = new Vector();
			componentRevisionMap = new Hashtable();

			for(int i = 0; i < pairs.length; i++) {
			    KeyValuePair pair = pairs[i];
			    // For example, "cmp3"=X and "ver3"=Y store X with revision Y. Each "cmpN" needs a
			    // matching "verN", because Hashtable does not accept the null value the lookup
			    // would otherwise give.
			    if(pair.getKey().startsWith("cmp")) {
				String name = pair.getValue();
				revisionComponentNames.addElement(name);
				String versionKey = (String)verToValue.get(extractNumber("cmp", pair.getKey()));
				componentRevisionMap.put(name, versionKey);
			    }
			}
			
			// The listener removes itself before releasing the latch, so a later "setVersionInfo"
			// reply cannot rebuild the tables while readers use them. Waiting threads are woken
			// only after both tables are complete.
			cp.removeCommandListener("setVersionInfo", this);
			revisionInfoRetrived.release();
		    } 
		});

	    cp.send(new Command("getVersionInfo"));
	}

	/**
	 * A one-shot gate that can be reset. acquire waits until release is called, and release wakes
	 * every waiter. The wait sits in a loop so that spurious wakeups do not end it.
	 */
	private static class Latch {
	    private boolean latched;
	    
	    public synchronized void release() {
		latched = true;
		this.notifyAll();
	    }
	    
	    public synchronized void acquire() throws InterruptedException {
		while(!latched)
		    this.wait();
	    }

	    public synchronized boolean isLatched() {
		return latched;
	    }

	    /**
	     * Only clears a released latch; calling it twice in a row throws.
	     */
	    public synchronized void clearLatch() {
		if(!isLatched())
		    throw new RuntimeException("Latch already cleared");
		latched = false;
	    }
	}

	private Vector revisionComponentNames;
	/**
	 * Blocks until the first revision reply has been processed; if retrieveRevisionInfo was never
	 * called, this waits with no end. The names are returned in reply order as a new array.
	 */
	public String[] getRevisionComponentNames() {
	    try {
		revisionInfoRetrived.acquire();
	    } catch(InterruptedException e) {
		throw new RuntimeException("Interrupted getting component revision info: " + e);
	    }
	    String[] retVal = new String[revisionComponentNames.size()];
	    revisionComponentNames.copyInto(retVal);
	    return retVal;
	}
	
	private Hashtable componentRevisionMap;
	/**
	 * Waits on the same latch as getRevisionComponentNames; a name not in the last reply gives
	 * null.
	 */
	public String getComponentRevision(String name) {
	    try {
		revisionInfoRetrived.acquire();
	    } catch(InterruptedException e) {
		throw new RuntimeException("Interrupted getting component revision info: " + e);
	    }
	    return (String)componentRevisionMap.get(name);
	}
	
	/**
	 * True only when the name is both licensed and still working. For example, after
	 * removeHardwareFromList("gsmAn") a licensed "gsmAn" gives false. It throws if
	 * setLicensesAndWorkingHardware has not run yet.
	 */
	public boolean measurementAvailable(String measName) {
		if (licenses == null) {
			throw new IllegalStateException("licenses not initialized");
		}
		return (licenses.get(measName) != null) && (workingHardware.get(measName) != null);
	}
	
	public boolean optionAvailable(String optionName) {
		return measurementAvailable(optionName);
	}
	
	/**
	 * Copies the license keys into a String array in Hashtable order. The keys come from
	 * retrieveLicenses, plus any names added to licenses directly.
	 */
	public String[] getLicensedList() {
		Enumeration e = licenses.keys();
		Vector v = new Vector();
		while (e.hasMoreElements()) {
			v.addElement(e.nextElement());
		}
		
		String[] s = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			s[i] = (String) v.elementAt(i);
		}
		return s;
	}

	public SavedState[] getWritableSavedStates() {
		return getSavedStateList().getWritableStates();
	}
	
	public SavedState[] getDeletableSavedStates() {
		return getSavedStateList().getDeletableStates();
	}	
	
	/**
	 * Each call asks the instrument again; nothing is cached. A built-in non-writable
	 * "FactoryDefaults" entry comes first, followed by the reported configs, all marked writable.
	 * Two reported configs give an array of three.
	 */
	public SavedStateList getSavedStateList() {
		try {
			CommandProcessor comm = getCommandProcessor();
			
			Command get = new Command("getStateList");
		
			Command result = comm.call(get, "setStateList");
			
			String[] states = result.getPropertiesArray("config");

			SavedState[] savedStates = new SavedState[states.length + 1];
			savedStates[0] = new SavedState("FactoryDefaults", false);
			for (int i=0; i<states.length; i++) {
				savedStates[i+1] = new SavedState(states[i], true);
			}
			
			// The reply's "current" property and the fixed name "Powerup" are passed to
			// SavedStateList together with the states.
			return new SavedStateList(result.getProperty("current"), "Powerup", savedStates);
		} catch (CommandTimeoutException e) {
			throw new RuntimeException("Couldn't get saved state list: " +
				"no response from server: " +e);
		} catch (InterruptedException ex) {
			throw new RuntimeException("Couldn't get saved state list: " +
			"thread interrupted: " + ex);
		}
	}

	/**
	 * Return a new Screen that is associated with the specified measurementType.
	 *
	 * @param measurementType specifies the type of screen to be returned.
	 */
	public Screen getScreenForMeasurementType(String measurementType) {
		return makeProperScreen(measurementType);
	}

	/**
	 * @param measurementType Name of the type of Screen to be constructed
	 * @return The Screen used to display the specified measurementType
	 */
	public static Screen makeProperScreen(String measurementType) {
		// Covers 17 measurement types. "timeFreqRef", "pwrSupply" and "timeLicense" can be
		// unpacked by createMeasurement but have no screen here and take the exception branch.
		if ("spectrum".equals(measurementType)) {
			return new SpectrumScreen();
		} else if ("antRetLoss".equals(measurementType)) {
			return new ReturnLossScreen();
		} else if ("cdmaAn".equals(measurementType)) {
			return new CdmaScreen();
		} else if ("cdmaOa".equals(measurementType)) {
			return new CdmaOverAirScreen();
		} else if ("cdma1xEvdoAn".equals(measurementType)) {
			return new Cdma1xevScreen();
		} else if ("chScan".equals(measurementType)) {
			return new ChannelScannerScreen();
		} else if ("gsmAn".equals(measurementType)) {
			return new GsmScreen();
		} else if ("antDtf".equals(measurementType)) {
			return new DistanceToFaultScreen();
		} else if ("antInsLoss".equals(measurementType)) {
			return new TwoPortInsertionLossScreen();
		} else if ("antSpInsLoss".equals(measurementType)) {
			return new OnePortInsertionLossScreen();
		} else if ("pwrMeter".equals(measurementType)) {
			return new PowerMeterScreen();
		} else if( "source".equals(measurementType)) {
			return new SigGenScreen();
		} else if( "t1Analyzer".equals(measurementType)) {
			return new T1Screen();
		} else if( "e1Analyzer".equals(measurementType)) {
			return new E1Screen();
		} else if ("umtsAn".equals(measurementType)) {
			return new UMTSScreen();
		} else if ("umtsOa".equals(measurementType)) {
			return new UMTSOverAirScreen();
		} else if ("adjChan".equals(measurementType)) {
			return new ACPScreen();
		} else {
			throw new IllegalArgumentException("Unknown measurement type: "
					+ measurementType);
		}
	}
	
	/**
	 * Check if measurementType is a valid type...
	 *
	 * @param measurementType type of measurement being checked
	 * @return true if measurementType is a valid type, false otherwise
	 */
	public boolean validMeasurementType(String measurementType) {
		// A linear scan of the inherited MEASUREMENT_TYPES that needs an exact, case-sensitive
		// match. It does not consult the creator or screen tables.
		for (int i = 0; i < MEASUREMENT_TYPES.length; i++) {
			if (MEASUREMENT_TYPES[i].equals(measurementType)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The 'model' string, as reported by the instrument.  Null
	 * until 'retrieveSystemId' has been called, and a reply has been
	 * received.
	 * 
	 * @see #retrieveSystemId()
	 */
	public String getModel() { return model; }
	/**
	 * The fields below are written only by SystemIdListener, on the command processor's reply
	 * thread.
	 */
	protected String model;
	public String getHost() { return host; }
	protected String host;
	public String getSerial() { return serial; }
	protected String serial;
	protected String ethernetNumber;

	/**
	 * Null until setLicensesAndWorkingHardware runs; measurementAvailable checks for this, but
	 * isDcBiasOptionAvailable and getLicensedList do not.
	 */
	protected Hashtable licenses;
	private Hashtable workingHardware;
	/**
	 * Null until retrieveHardwareFeatures runs. The keys map to Boolean flags, Integer floors and
	 * Long frequency limits, so each getter casts to the type stored for its key.
	 */
	protected Hashtable hardwareFeatures;

	private CommandProcessor commandProcessor;
	private MeasurementReader measurementReader;
}
