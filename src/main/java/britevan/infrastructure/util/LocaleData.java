/*
 * Looks up readable names for locales in a properties resource that is loaded once, when the class
 * is initialized. A name can depend on the locale it is viewed in.
 */
package britevan.infrastructure.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

class LocaleData {
	private static final Logger logger;
	private static final String localeFile = "LocaleData.properties";
  private static Properties properties = new Properties();

	/**
	 * Static blocks run in textual order, so the logger is assigned here before the loading block
	 * below can use it to report an error.
	 */
	static 
	{
		if (LocaleData.localeDataClass == null)
		{
			localeDataClass = loadClass("britevan.infrastructure.util.LocaleData");
		}
		logger = LogManager.getLogger(LocaleData.localeDataClass);
	}

	static {
		// The resource is found through the system class loader, so it must be at the root of the
		// class path.
		InputStream data = ClassLoader.getSystemResourceAsStream(localeFile);
		try {
			properties.load(data);
		} catch (IOException e) {
			logger.error("Couldn't load locale data", e);
		} finally {
			try {
				data.close();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Keys are tried from most to least specific. For target fr_FR viewed in de_DE, the lookups
	 * are "de_DE.fr_FR", then "*.fr_FR", and finally the code "fr_FR" itself.
	 */
	static String getDisplayName(Locale targetLocale, Locale viewLocale) {
		String name = properties.getProperty(viewLocale + "." + targetLocale);
		if (name == null) {
			name = properties.getProperty("*." + targetLocale);
			if (name == null)
				name = targetLocale.toString();
		}
		return name;
	}


	/* class used to obtain the logger, resolved by name */
	static Class localeDataClass;
	/**
	 * Turns a checked ClassNotFoundException into a NoClassDefFoundError, so that a static
	 * initializer can call it.
	 */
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
}
