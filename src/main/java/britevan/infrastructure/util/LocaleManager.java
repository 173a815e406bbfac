/*
 * Chooses the GUI locale once, at class initialization. It uses the "locale" system property
 * first, then the JVM default in unit-test mode, and otherwise a locale file. It then builds a
 * list actuator with one value for each locale listed in the locales.dat resource, each labelled
 * in the current locale. When that actuator sends, the selected locale is written to the file and
 * a restart is offered. currentLocale never changes afterwards, so a new choice takes effect only
 * after a restart.
 */
package britevan.infrastructure.util;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.WebplugConversion;
import britevan.infrastructure.mainScreens.RestartScreen;
import britevan.infrastructure.valueobject.Value;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Vector;

public class LocaleManager {

	private static final Logger logger;
	static {
		if (LocaleManager.localeManagerClass == null) {
			localeManagerClass = loadClass("britevan.infrastructure.util.LocaleManager");
		}
		logger = LogManager.getLogger(LocaleManager.localeManagerClass);
	}

	/**
	 * This must be initialized before the actuator block below, because each LocaleValue label is
	 * looked up in getCurrentLocale().
	 */
	private static Locale currentLocale = selectLocaleToUse();
	private static final Value[] localeValues;
	private static ListActuator localeActuator;

	static
	{
		localeValues = getLocaleValues();
		// An anonymous subclass supplies the label from Text.Language instead of the empty strings
		// passed to the constructor.
		localeActuator = new ListActuator("", "", "",
									  localeValues) {
			public String getLabel() {
				return Text.Language;
			}
		};
		// Selecting a value ends up in LocaleWebplugConversion.send, which persists the choice
		// rather than talking to a remote topic.
		localeActuator.setWebPlugConversion(new LocaleWebplugConversion(localeActuator));
		localeActuator.setValueObject(new LocaleValue(currentLocale));
	}

	/* class used to obtain the logger, resolved by name */
	static Class localeManagerClass;

	private static Locale getLocaleFromSystemProperty() {
		String code = System.getProperty("locale");
		if (code == null)
			return null;
		return parseLocaleCode(code);
	}

	public static Locale getCurrentLocale() {
		return currentLocale;
	}

	public static Locale[] getAvailableLocales() {
		// Each non-blank line of the resource is one locale code, and lines starting with '#' are
		// skipped. The array keeps the file's order.
		BufferedReader locales = new BufferedReader(new InputStreamReader(ClassLoader.getSystemResourceAsStream("britevan/locales.dat")));
		Vector localeVector = new Vector();
		try {
			String line;
			while ((line = locales.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;

				localeVector.addElement(parseLocaleCode(line));
			}
		} catch (IOException e) {
			logger.error("Couldn't load available locales", e);
		} finally {
			try {
				locales.close();
			} catch (Exception e) {}
		}

		Locale[] localeArray = new Locale[localeVector.size()];
		localeVector.copyInto(localeArray);
		return localeArray;
	}
	
	public static ListActuator getLocaleActuator() {
		return localeActuator;
	}

	private static Value[] getLocaleValues() {
		Locale[] locales = getAvailableLocales();
		LocaleValue[] values = new LocaleValue[locales.length];
		for (int i=0;i<locales.length;i++) {
			Locale locale = locales[i];
			values[i] = new LocaleValue(locale);
		}
		return values;
	}

	private static Locale selectLocaleToUse() {
		Locale locale;
		if ( (locale = getLocaleFromSystemProperty()) != null )
			return locale;
		if (RuntimeConfiguration.isUnitTestMode()) {
			return Locale.getDefault();
		}
		return retreiveLocale();
	}

	/**
	 * Falls back to the JVM default when the file is missing or empty, or when reading it fails.
	 * Only the first line is used, and it is trimmed before parsing.
	 */
	private static Locale retreiveLocale()
	{
		File localeFile = new File(getLocaleFilePath());
		if (!localeFile.exists())
		{
			logger.info("No locale set, using default.");
			return Locale.getDefault();
		}

		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new FileReader(localeFile));
			String localeCode = in.readLine();
			if (localeCode == null)
				return Locale.getDefault();
			return parseLocaleCode(localeCode.trim());
		}
		catch (IOException e)
		{
			logger.error("Error reading locale from file");
			return Locale.getDefault();
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
			}
			catch (IOException e) {}
		}
	}

	/**
	 * Overwrites the file with Locale.toString(), for example "en_US", which is the same format
	 * that retreiveLocale and parseLocaleCode read back.
	 */
	private static void storeLocale(Locale locale)
	{
		FileWriter out = null;
		try
		{
			out = new FileWriter(getLocaleFilePath());

			out.write(locale.toString());
		}
		catch (IOException e)
		{
			logger.error("Error writing locale to file", e);
		}
		finally
		{
			try
			{
				if (out != null)
					out.close();
			}
			catch (IOException e) {}
		}
	}

	/**
	 * Embedded systems keep the setting under /flash. Elsewhere it is a hidden file in the JVM
	 * temp directory.
	 */
	private static String getLocaleFilePath() {
		if (RuntimeConfiguration.isEmbedded()) {
			return "/flash/egGui/locale";
		}

		else {
			return System.getProperty("java.io.tmpdir") + "/.egGui_locale";
		}
	}

	/**
	 * Splits on the first two underscores. "de" gives (de, "", ""), "en_US" gives (en, US, "") and
	 * "en_US_POSIX" gives (en, US, POSIX); any later underscores stay in the variant.
	 */
	private static Locale parseLocaleCode(String localeCode) {
		String language, country, variant;

		int c_i0 = localeCode.indexOf('_');
		if (c_i0 < 0) {
			language = localeCode;
			country = "";
			variant = "";
		} else {
			language = localeCode.substring(0, c_i0);
			int c_i1 = localeCode.indexOf('_', c_i0+1);
			if (c_i1 < 0) {
				country = localeCode.substring(c_i0+1);
				variant = "";
			} else {
				country = localeCode.substring(c_i0+1, c_i1);
				variant = localeCode.substring(c_i1+1);
			}
		}
		return new Locale(language, country, variant);
	}

	static Class loadClass(String className)
	{
	  try
	  {
	    return Class.forName(className);
	  }
	  catch (ClassNotFoundException e)
	  {
	    throw new NoClassDefFoundError(e.getMessage());
	  }
	}

	/**
	 * Only send() does anything here: it stores the actuator's selected locale and prompts for a
	 * GUI restart. The topic and property name are empty.
	 */
	private static class LocaleWebplugConversion implements WebplugConversion {
		private ListActuator actuator;
		public LocaleWebplugConversion(ListActuator actuator) {
			this.actuator = actuator;
		}
		public String getTopic() { return ""; }
		public String getPropertyName() { return ""; }
		public Command buildInitialGet(Command command) { return command; }
		public void receive(Command command) { }
		public void send(Command command) { }
		public void send() {
			LocaleManager.storeLocale(((LocaleValue) actuator.getSelectedValue()).getLocale());
			RestartScreen.promptForRestart(RestartScreen.restartGUI);
		}
	}


	/**
	 * Its display text is the locale's name in the current locale, and its value object is the
	 * Locale. The numeric accessors throw.
	 */
	private static class LocaleValue extends Value {
		public LocaleValue(Locale locale) {
			super(LocaleData.getDisplayName(locale, getCurrentLocale()), locale);
		}

		public LocaleValue(String localeCode) {
			this(parseLocaleCode(localeCode));
		}

		public boolean isValid(String candidate) {
			return true;
		}

		public boolean isValid() {
			return true;
		}

		public long longValue() {
			throw new RuntimeException("not implemented");
		}

		public int intValue() {
			throw new RuntimeException("not implemented");
		}

		public boolean booleanValue() {
			throw new RuntimeException("not implemented");
		}

		public void setValue(long value) {
			throw new RuntimeException("not implemented");
		}

		/**
		 * Accepts a locale code such as "fr_FR" and passes the parsed Locale to changeValue.
		 */
		public void setValue(String value) {
			changeValue(parseLocaleCode(value));
		}

		public void setValue(int value) {
			throw new RuntimeException("not implemented");
		}

		public Locale getLocale() {
			return (Locale) getValueObject();
		}
	}
}
