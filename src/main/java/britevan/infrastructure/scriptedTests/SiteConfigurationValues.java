/*
 * Holds one site's test setup as string key/value pairs, plus named groups of nested settings,
 * behind a shared instance that is created on first use. Changing the site test type, cabinet or
 * carrier setup checks the stored choices against the options that type offers and recomputes the
 * type's recommended gains and default power levels. The three loss setters round their input to
 * hundredths and can also push it, in thousandths, to the spectrum, signal generator and power
 * meter settings. Saving flattens every pair to one "key=value" line, with "group|key=value" for
 * nested settings; reading parses those lines back and then validates the result.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.strategies.FixedPointNumberFieldStrategy;
import britevan.infrastructure.units.ChannelFrequencyConversion;
import britevan.infrastructure.util.Arrays;
import britevan.infrastructure.util.FileSystemHelper;
import britevan.infrastructure.util.HashMap;
import britevan.infrastructure.util.KeyValuePair;
import britevan.infrastructure.util.StorageDevice;
import britevan.infrastructure.util.chanstd.BandSelector;
import britevan.measurement.powerMeter.PowerMeterMeasurementSettings;
import britevan.measurement.sigGen.SigGenMeasurementSettings;
import britevan.measurement.spectrum.SpectrumMeasurementSettings;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SiteConfigurationValues {
	/**
	 * Flat key/value store that save and toString write out; fromString replaces it with a new
	 * table.
	 */
	Hashtable values = new Hashtable();
	private String valueDirectory;
	/**
	 * Shared instance; instance() creates it on first use, and clearInstance or setInstance
	 * replace it.
	 */
	private static SiteConfigurationValues instance;
	public static final String BASESTATION_NAME = "BaseStationName";
	public static final String CARRIER_CONFIG = "CarrierConfig";
	public static final String CABINET_CONFIG = "CabinetConfig";
	public static final String SITE_TEST_TYPE = "SiteTestType";
	public static final String CHANNEL = "Channel";
	public static final String CHANNEL_STD = "ChannelStd";
	public static final String PN_OFFSET = "PnOffset";
	public static final String SECTOR = "Sector";
	public static final String POWER_OUT = "PowerOut";
	public static final String CARRIER_POWER_OUT = "CarrierPowerOut";
	public static final String RF_IN_LOSS = "RfInLoss";
	public static final String RF_OUT_LOSS = "RfOutLoss";
	public static final String POWER_METRIC_LOSS = "PowerMetricLoss";
	public static final String RX_CONFIG = "RXConfig";
	public static final String TX_CONFIG = "TXConfig";
	public static final String TX_SPLITTER = "TXSplitter";
	public static final String SHOW_DIAGRAMS = "ShowDiagrams";
	public static final String PILOT_GAIN = "PilotGain";
	public static final String SYNC_GAIN = "SyncGain";
	public static final String PAGE_GAIN = "PageGain";
	public static final String OCNS = "OCNS";
	public static final String NUM_CHANNELS = "NumChannels";
	public static final String DEFAULT_FILENAME = "defaultconfig";
	public static final String CONFIG_DIRECTORY = "config/";
	public static final String POWER_METER_AMP = "PowerMeterAmp";
	public static final String FREQ_TIME_REF = "freqTimeRef";
	public static final String RX_RECEIVE_POWER_UPPER_LIMIT = "RXReceivePowerUpper";
	public static final String RX_RECEIVE_POWER_LOWER_LIMIT = "RXReceivePowerLower";
	public static final String RX_RECEIVE_FER_LOWER_LIMIT = "RXReceiveFERLower";
	public static final String RX_RECEIVE_FER_UPPER_LIMIT = "RXReceiveFERUpper";
	public static final String POWER_METER_CAL_FACTOR = "PmCalFactor";
	public static final String POWER_METER_REF_CAL_FACTOR = "PmRefCalFactor";
	/**
	 * Codes returned by getChannelStdIndex for the four channel-standard names it recognises.
	 */
	static final int NA_CELL = 0;
	static final int NA_PCS = 1;
	static final int KOREAN_PCS = 3;
	static final int NMT_450 = 16;
	/**
	 * Maps a group name to the nested HashMap of that group's pairs; it holds the keys written as
	 * "group|key".
	 */
	private Hashtable settings = new Hashtable();

	private String currentFilename;

	/**
	 * Seeds all three losses at zero and the power meter amplitude at -119, without pushing them
	 * to any instrument and without running validation.
	 */
	SiteConfigurationValues() {
		valueDirectory = CONFIG_DIRECTORY;
		// setRfInLoss copies its input to the out and power meter losses too, so the next two
		// calls only repeat the same zero.
		setRfInLoss("0.0", false);
		setRfOutLoss("0.0", false);
		setPowerMeterLoss("0.0", false);
		setPowerMeterAmplitude("-119");
	}

	public static SiteConfigurationValues instance() {
		if (instance == null)
			instance = new SiteConfigurationValues();
		return instance;
	}

	/**
	 * The three loss keys go to their setters so they are formatted and can be sent; any other key
	 * is stored as given and then every option-bound field is checked again.
	 */
	public void setValue(String key, String value, boolean sendNow) {
		if (RF_IN_LOSS.equals(key))
			setRfInLoss(value, sendNow);
		else if (RF_OUT_LOSS.equals(key))
			setRfOutLoss(value, sendNow);
		else if (POWER_METRIC_LOSS.equals(key))
			setPowerMeterLoss(value, sendNow);
		else {
			if (values.containsKey(key))
				values.remove(key);
			values.put(key, value);
			validateAll();
		}
	}

	/**
	 * Only keys listed by isDecimal are changed: an empty string becomes "0", "N/A" is kept, and
	 * anything else must parse as a Double or the constructor throws.
	 */
	private String formatNumericValue(String key, String value) {
		if (isDecimal(key)) {
			if (value.length() == 0)
				value = "0";
			else if (!value.equals("N/A"))
				value = convertStringToDecimal(((new Double(value)).doubleValue()));
		}
		return value;
	}

	/**
	 * Rounds to hundredths by adding .005 and truncating, then scales to thousandths. Example:
	 * 1.234 gives 123.9, truncated to 123, times 10 is 1230, which goes to the two-digit
	 * formatter.
	 */
	static String convertStringToDecimal(double value) {
		return new FixedPointNumberFieldStrategy(2).format((((long) ((value + .005) * 100)) * 10));
	}

	public String getBaseStationName() {
		return (String) values.get(BASESTATION_NAME);
	}

	public void setBaseStationName(String baseStationName) {
		values.put(BASESTATION_NAME, baseStationName);
	}

	public SiteTestType getSiteTestType() {
		return SiteTestTypeFactory.getInstance((String) values.get(SITE_TEST_TYPE));
	}

	/**
	 * A name missing from the factory's list falls back to the first listed type.
	 */
	public void setSiteTestType(SiteTestType siteTestType) {
		String[] list = SiteTestTypeFactory.getInstance().getTypeList();
		if (!Arrays.contains(list, siteTestType.getName())) {
			siteTestType = SiteTestTypeFactory.getInstance(list[0]);
		}
		values.put(SITE_TEST_TYPE, siteTestType.getName());
		// Validation runs before the recommended values and default power levels are set, so those
		// calls see a cabinet and carrier setup that the new type allows.
		validateAll();
		setPilotGain(getRecommendedPilot());
		setPageGain(getRecommendedPage());
		setSyncGain(getRecommendedSync());
		setOcns(getRecommendedOCNS());
		setNumChannels(getRecommendedChannels());
		setDefaultPowerOutValues();
	}

	public void save(String filename) {
		currentFilename = filename;
		CertificationSuiteReader.instance().saveConfig(CertificationSuite.instance().getId(), filename, toString());
	}

	/**
	 * Writes each nested pair as "group|key=value," with a trailing comma; toString later splits
	 * on the commas.
	 */
	String makeSettingsString() {
		String results = "";
		for (Enumeration e1 = settings.keys(); e1.hasMoreElements();) {
			String settingHashtableName = e1.nextElement().toString();
			for (Enumeration e2 = ((HashMap) settings.get(settingHashtableName)).elements(); e2.hasMoreElements();) {
				KeyValuePair keyValuePair = (KeyValuePair) e2.nextElement();
				results += settingHashtableName + "|" + keyValuePair.getKey() + "=" + keyValuePair.getValue() + ",";
			}
		}
		return results;
	}

	private void setDefaultPowerOutValues() {
		SiteTestType siteTestType = getSiteTestType();
		setCarrierPowerOut(siteTestType.getCarrierPowerOutInitialValue(this));
		setPowerOut(siteTestType.getBaseStationPowerOutInitialValue(this));
	}

	public String getCabinetConfig() {
		return (String) values.get(CABINET_CONFIG);
	}

	/**
	 * Unknown names fall back to the first option, so the type must offer at least one cabinet
	 * setup; the default power levels are then recomputed.
	 */
	public void setCabinetConfig(String cabinetConfig) {
		String[] list = getSiteTestType().getCabinetConf();
		values.put(CABINET_CONFIG, Arrays.contains(list, cabinetConfig) ? cabinetConfig : list[0]);
		setDefaultPowerOutValues();
	}

	public String getCarrierConfig() {
		return (String) values.get(CARRIER_CONFIG);
	}

	public void setCarrierConfig(String carrierConfig) {
		String[] list = getSiteTestType().getCarrierConf();
		values.put(CARRIER_CONFIG, Arrays.contains(list, carrierConfig) ? carrierConfig : list[0]);
		setDefaultPowerOutValues();
	}

	/**
	 * Replaces a missing or unlisted value with the first option; an empty option list leaves the
	 * value as it is.
	 */
	protected void validate(String key, String[] options) {
		if ((values.get(key) == null || !Arrays.contains(options, (String) values.get(key))) && options.length > 0)
			values.put(key, options[0]);
	}

	/**
	 * The test type is checked first, so every later getSiteTestType call resolves a name that is
	 * in the factory's list.
	 */
	protected void validateAll() {
		validate(SITE_TEST_TYPE, SiteTestTypeFactory.getInstance().getTypeList());
		validate(CARRIER_CONFIG, getSiteTestType().getCarrierConf());
		validate(CABINET_CONFIG, getSiteTestType().getCabinetConf());
		validate(RX_CONFIG, getSiteTestType().getRx());
		validate(TX_CONFIG, getSiteTestType().getTx());
		validate(CHANNEL_STD, getSiteTestType().getChanStd());
		validate(SECTOR, getSiteTestType().getSectors());
	}

	public double getCValue() {
		return getSiteTestType().getCValue(this);
	}

	public String getRecommendedPilot() {
		return getSiteTestType().getRecommendedPilot();
	}

	public String getRecommendedPage() {
		return getSiteTestType().getRecommendedPage();
	}

	public String getRecommendedSync() {
		return getSiteTestType().getRecommendedSync();
	}

	public String getRecommendedOCNS() {
		return getSiteTestType().getRecommendedOCNS();
	}

	public String getRecommendedChannels() {
		return getSiteTestType().getRecommendedChannels();
	}

	public String getChannel() {
		return (String) values.get(CHANNEL);
	}

	public void setChannel(String channel) {
		values.put(CHANNEL, channel);
	}

	public String getChannelStd() {
		return (String) values.get(CHANNEL_STD);
	}

	public void setChannelStd(String channelStd) {
		values.put(CHANNEL_STD, channelStd);
	}

	public String getPnOffset() {
		return (String) values.get(PN_OFFSET);
	}

	public void setPnOffset(String pnOffset) {
		values.put(PN_OFFSET, pnOffset);
	}

	public String getSector() {
		return (String) values.get(SECTOR);
	}

	public void setSector(String sector) {
		values.put(SECTOR, sector);
	}

	public String getPowerOut() {
		return (String) values.get(POWER_OUT);
	}

	public void setPowerOut(String powerOut) {
		values.put(POWER_OUT, powerOut);
	}

	public String getCarrierPowerOut() {
		return (String) values.get(CARRIER_POWER_OUT);
	}

	public void setCarrierPowerOut(String carrierPowerOut) {
		values.put(CARRIER_POWER_OUT, carrierPowerOut);
	}

	public String getRfInLoss() {
		return (String) values.get(RF_IN_LOSS);
	}

	/**
	 * Stores the rounded text and sends it in thousandths (0.75 becomes 750) when sendNow is set.
	 * The raw input is then passed on, so the RF out and power meter losses are overwritten with
	 * the same value.
	 */
	public void setRfInLoss(String rfInLoss, boolean sendNow) {
		values.put(RF_IN_LOSS, formatNumericValue(RF_IN_LOSS, rfInLoss));
		long value = (long) (Double.valueOf(getValue(RF_IN_LOSS)).doubleValue() * 1000);
		if (sendNow) {
			SpectrumMeasurementSettings.instance().getRfInLoss().send(value);
			DisplayGlobalMeasurementSettings.instance().getStashingInLoss().send(value);
		}
		setRfOutLoss(rfInLoss, sendNow);
		setPowerMeterLoss(rfInLoss, sendNow);
	}

	public String getRfOutLoss() {
		return (String) values.get(RF_OUT_LOSS);
	}

	public void setRfOutLoss(String rfOutLoss, boolean sendNow) {
		values.put(RF_OUT_LOSS, formatNumericValue(RF_OUT_LOSS, rfOutLoss));
		long value = (long) (Double.valueOf(getValue(RF_OUT_LOSS)).doubleValue() * 1000);
		if (sendNow) {
			SigGenMeasurementSettings.instance().getRfOutLoss().send(value);
			SigGenMeasurementSettings.instance().getStashedLoss().send(value);
		}
	}

	public String getPowerMeterLoss() {
		return (String) values.get(POWER_METRIC_LOSS);
	}

	public void setPowerMeterLoss(String powerMeterLoss, boolean sendNow) {
		values.put(POWER_METRIC_LOSS, formatNumericValue(POWER_METRIC_LOSS, powerMeterLoss));
		long value = (long) (Double.valueOf(getValue(POWER_METRIC_LOSS)).doubleValue() * 1000);
		if (sendNow) {
			PowerMeterMeasurementSettings.instance().getPwrOffset().send(value);
			PowerMeterMeasurementSettings.instance().getStashedLoss().send(value);
		}
	}

	public String getRxConfig() {
		return (String) values.get(RX_CONFIG);
	}

	public void setRxConfig(String rxConfig) {
		values.put(RX_CONFIG, rxConfig);
	}

	public String getTxConfig() {
		return (String) values.get(TX_CONFIG);
	}

	public void setTxConfig(String txConfig) {
		values.put(TX_CONFIG, txConfig);
	}

	/**
	 * The key must already be stored: a null entry makes the equals call fail. Any text other than
	 * "Yes" reads as false.
	 */
	public boolean getTxSplitter() {
		return ((String) values.get(TX_SPLITTER)).equals("Yes");
	}

	public void setTxSplitter(boolean txSplitter) {
		values.put(TX_SPLITTER, txSplitter ? "Yes" : "No");
	}

	public boolean getShowDiagrams() {
		return ((String) values.get(SHOW_DIAGRAMS)).equals("Yes");
	}

	public void setShowDiagrams(boolean showDiagrams) {
		values.put(SHOW_DIAGRAMS, showDiagrams ? "Yes" : "No");
	}

	public String getPilotGain() {
		return (String) values.get(PILOT_GAIN);
	}

	public void setPilotGain(String pilotGain) {
		values.put(PILOT_GAIN, pilotGain);
	}

	public String getSyncGain() {
		return (String) values.get(SYNC_GAIN);
	}

	public void setSyncGain(String syncGain) {
		values.put(SYNC_GAIN, syncGain);
	}

	public String getPageGain() {
		return (String) values.get(PAGE_GAIN);
	}

	public void setPageGain(String pageGain) {
		values.put(PAGE_GAIN, pageGain);
	}

	public String getOcns() {
		return (String) values.get(OCNS);
	}

	public void setOcns(String ocns) {
		values.put(OCNS, ocns);
	}

	public String getFreqTimeRef() {
		return (String) values.get(FREQ_TIME_REF);
	}

	public void setFreqTimeRef(String freqTimeRef) {
		values.put(FREQ_TIME_REF, freqTimeRef);
	}

	public String getPowerMeterAmplitude() {
		return (String) values.get(POWER_METER_AMP);
	}

	/**
	 * Scales to thousandths and truncates; the default "-119" gives -119000.
	 */
	public long getPowerMeterAmplitudeLongValue() {
		return (long) (Double.valueOf(getPowerMeterAmplitude()).doubleValue() * 1000);
	}

	public void setPowerMeterAmplitude(String powerMeterAmplitude) {
		values.put(POWER_METER_AMP, powerMeterAmplitude);
	}

	public String getNumChannels() {
		return (String) values.get(NUM_CHANNELS);
	}

	public void setNumChannels(String numChannels) {
		values.put(NUM_CHANNELS, numChannels);
	}

	public boolean isLegalConfigFile(String key) {
		// valid if the configuration contains the correct key value pair
		return key.equals(values.get("SCRIPT_KEY"));
	}

	public static void clearInstance() {
		SiteConfigurationValues.instance = null;
	}

	public int cabinetIndex() {
		return Arrays.indexof(getSiteTestType().getCabinetConf(), (String) values.get(CABINET_CONFIG));
	}

	public int carrierIndex() {
		return Arrays.indexof(getSiteTestType().getCarrierConf(), (String) values.get(CARRIER_CONFIG));
	}

	public boolean isNumeric(String key) {
		String[] numerics = {CHANNEL, PN_OFFSET, POWER_OUT, CARRIER_POWER_OUT, RF_IN_LOSS, RF_OUT_LOSS,
				POWER_METRIC_LOSS, PILOT_GAIN, SYNC_GAIN, PAGE_GAIN, NUM_CHANNELS, POWER_METER_AMP,
				RX_RECEIVE_POWER_UPPER_LIMIT, RX_RECEIVE_POWER_LOWER_LIMIT, RX_RECEIVE_FER_LOWER_LIMIT,
				RX_RECEIVE_FER_UPPER_LIMIT, POWER_METER_CAL_FACTOR, POWER_METER_REF_CAL_FACTOR};
		return Arrays.contains(numerics, key);
	}

	public boolean isDecimal(String key) {
		String[] decimals = {POWER_OUT, CARRIER_POWER_OUT, RF_IN_LOSS, RF_OUT_LOSS, POWER_METRIC_LOSS, PILOT_GAIN,
				SYNC_GAIN, PAGE_GAIN, POWER_METER_AMP, RX_RECEIVE_POWER_UPPER_LIMIT, RX_RECEIVE_POWER_LOWER_LIMIT,
				RX_RECEIVE_FER_LOWER_LIMIT, RX_RECEIVE_FER_UPPER_LIMIT, POWER_METER_CAL_FACTOR,
				POWER_METER_REF_CAL_FACTOR};
		return Arrays.contains(decimals, key);
	}

	public static void setInstance(SiteConfigurationValues site) {
		SiteConfigurationValues.instance = site;
	}

	/**
	 * Exact, case-sensitive name match; any other name gives -1, and an unset standard makes the
	 * first equals call fail on null.
	 */
	public int getChannelStdIndex() {
		if (getChannelStd().equals("North American Cellular"))
			return NA_CELL;
		if (getChannelStd().equals("North American PCS"))
			return NA_PCS;
		if (getChannelStd().equals("Korean PCS Band"))
			return KOREAN_PCS;
		if (getChannelStd().equals("NMT-450"))
			return NMT_450;
		return -1;
	}

	/**
	 * Unknown standards give 0 here and in getChannelStdStopFreq.
	 */
	public long getChannelStdStartFreq() {
		if (getChannelStd().equals("North American Cellular"))
			return 824000;
		if (getChannelStd().equals("North American PCS"))
			return 1850000;
		if (getChannelStd().equals("Korean PCS Band"))
			return 1750000;
		if (getChannelStd().equals("NMT-450"))
			return 450000;
		return 0;
	}

	public long getChannelStdStopFreq() {
		if (getChannelStd().equals("North American Cellular"))
			return 895000;
		if (getChannelStd().equals("North American PCS"))
			return 2000000;
		if (getChannelStd().equals("Korean PCS Band"))
			return 1900000;
		if (getChannelStd().equals("NMT-450"))
			return 500000;
		return 0;
	}

	/**
	 * Side effect: writes the standard's index into the global display settings, then converts the
	 * channel number with the global band selector.
	 */
	public long getReverseFrequency() {
		DisplayGlobalMeasurementSettings.instance().getChanStd().setValue(getChannelStdIndex());
		return ChannelFrequencyConversion.createReverse(BandSelector.getGlobalBandSelector()).longValue(getChannel());
	}

	public long getForwardFrequency() {
		DisplayGlobalMeasurementSettings.instance().getChanStd().setValue(getChannelStdIndex());
		return ChannelFrequencyConversion.createForward(BandSelector.getGlobalBandSelector()).longValue(getChannel());
	}

	HashMap getSettings(String key) {
		// returns the nested settings map for the name, creating it if absent
		HashMap setting = (HashMap) settings.get(key);
		if (setting == null) {
			setting = new HashMap();
			settings.put(key, setting);
		}
		return setting;
	}

	void setSettings(String key, HashMap values) {
		settings.put(key, values);
	}

	/**
	 * A key such as "A|b" is split at its first pipe: b is stored in the nested group A. A key
	 * with no pipe goes to the flat table.
	 */
	public void captureSettingsValue(String key, String value) {
		int seperatorLocation = key.indexOf("|");
		if (seperatorLocation > -1) {
			// get setting name prefix before the pipe delimiter
			String settingsName = key.substring(0, seperatorLocation);
			// get setting name after the pipe delimiter
			String keyName = key.substring(seperatorLocation + 1);
			getSettings(settingsName).put(keyName, value);
		} else {
			values.put(key, value);
		}
	}

	public int settingsSize() {
		return settings.size();
	}

	/**
	 * Splits on commas and trims each piece, which also drops the space Hashtable.toString puts
	 * after each comma; empty pieces produce no line.
	 */
	private String replaceAllCommasWithReturns(String string) {
		StringTokenizer st = new StringTokenizer(string, ",");
		StringBuffer results = new StringBuffer();

		while (st.hasMoreTokens()) {
			String entry = st.nextToken().trim();
			results.append(entry).append('\n');
		}

		return results.toString();
	}

	/**
	 * The file counts only if "SCRIPT_KEY=" followed by the suite id appears anywhere in it.
	 * Otherwise nothing is parsed and false is returned, although the file name has already been
	 * recorded.
	 */
	public boolean read(String filename) throws IOException {
		currentFilename = filename;
		String result = CertificationSuiteReader.instance().readConfig(CertificationSuite.instance().getId(), filename);
		boolean validSiteConfigFile = (result.indexOf("SCRIPT_KEY=" + CertificationSuite.instance().getId()) > -1);
		if (validSiteConfigFile)
			fromString(result);
		return validSiteConfigFile;
	}

	public void readDefaultConfig(SoftwareFileSystem softwareFileSystem, String filename) throws IOException {
		currentFilename = DEFAULT_FILENAME;
		fromString(softwareFileSystem.getDefaultConfig(filename));
	}

	public String getCurrentFilename() {
		return currentFilename;
	}

	void setCurrentFilename(String currentFilename) {
		this.currentFilename = currentFilename;
	}

	/**
	 * Example: values {A=1, B=2} and group G holding k=v give "A=1, B=2,G|k=v,", which becomes the
	 * lines A=1, B=2 and G|k=v. Line order follows the hash tables' enumeration order.
	 */
	public String toString() {
		String result = values.toString();
		result = result.substring(1, result.length() - 1);
		result = result + "," + makeSettingsString();
		return replaceAllCommasWithReturns(result);
	}

	/**
	 * Both tables are replaced before parsing, so a parse failure leaves this instance empty.
	 */
	public void fromString(String fileContents) throws IOException {
		values = new Hashtable();
		settings = new Hashtable();
		parseResult(fileContents);
		validateAll();
	}

	private void parseResult(String fileContents) throws IOException {
		// Both '=' and newline split tokens, so tokens must alternate key, value; blank lines
		// produce no tokens.
		StringTokenizer st = new StringTokenizer(fileContents, "=\n");
		// An odd or zero token count is rejected before any pair is stored.
		if (st.countTokens() % 2 == 0 && st.countTokens() > 0) {
			while (st.hasMoreTokens()) {
				String key = st.nextToken().trim();
				String value = st.nextToken().trim();
				captureSettingsValue(key, value);
			}
		} else
			throw new IOException("Error parsing configuration file");
	}

	/**
	 * Removes the file from the config directory on the data storage device; deleteConfigFile goes
	 * through the suite reader instead.
	 */
	public void delete(String filename) {
		StorageDevice storageDevice = FileSystemHelper.getInstance().createStorageDevice(SystemMeasurementSettings.instance().getDataDeviceType());
		FileSystemHelper.getInstance().removeFile(storageDevice, valueDirectory + filename);
	}

	public String getValue(String key) {
		return (String) values.get(key);
	}

	public String[] getConfigurationFileList() {
		return CertificationSuiteReader.instance().getConfigList(CertificationSuite.instance().getId());
	}

	public void deleteConfigFile(String fileName) {
		CertificationSuiteReader.instance().deleteFile(CertificationSuite.instance().getId(), fileName);
	}

	/**
	 * Example: "0.9876" becomes 0.9881, times 1000 is 988.1, truncated to 988. An unset factor
	 * makes the Double constructor fail.
	 */
	public long getRefCalFactor() {
		// .0005 is added before scaling so the truncation to long rounds the value
		return (long) (((new Double((String) values.get(POWER_METER_REF_CAL_FACTOR))).doubleValue() + .0005) * 1000);
	}

	public void setRefCalFactor(String refCalFactor) {
		values.put(POWER_METER_REF_CAL_FACTOR, refCalFactor);
	}

	/**
	 * Looks up the factor stored for the current channel standard under "PmCalFactor.<standard>",
	 * the same key that setPmCalFactor writes.
	 */
	public long getPmCalFactor() {
		// .0005 is added before scaling so the truncation to long rounds the value
		return (long) (((new Double((String) values.get(new StringBuffer().append(POWER_METER_CAL_FACTOR).append(".").append(getChannelStd()).toString()))).doubleValue() + .0005) * 1000);
	}

	public void setPmCalFactor(String channelStandard, String powerMeterCalibration) {
		values.put(new StringBuffer().append(POWER_METER_CAL_FACTOR).append(".").append(channelStandard).toString(), powerMeterCalibration);
	}

	public String getPackageId() {
		return (String) values.get("SCRIPT_KEY");
	}

	/**
	 * Absolute gap between the type's default base station and carrier power levels, rounded to
	 * four decimals (20 and 17.5 give 2.5). A carrier value of "N/A" gives 0, and the base station
	 * value must parse as a number.
	 */
	public double getPowerDifference() {
		SiteTestType siteTestType = getSiteTestType();
		String baseStationPower = siteTestType.getBaseStationPowerOutInitialValue(this);
		String carrierPower = siteTestType.getCarrierPowerOutInitialValue(this);
		double powerDifference;
		if ("N/A".equals(carrierPower))
			powerDifference = 0.0;
		else
			powerDifference = ((double) Math.round(Math.abs(Double.valueOf(baseStationPower).doubleValue() - Double.valueOf(carrierPower).doubleValue()) * 10000)) / 10000;
		return powerDifference;
	}
}
