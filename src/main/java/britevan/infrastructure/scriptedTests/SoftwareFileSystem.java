/*
 * Resolves a package name to file paths and reads or writes its script, config, image and text
 * files through storage primitives that subclasses supply. A static registry holds every file
 * system created and registered, and a lookup returns the first one that reports holding the
 * package. Each path is computeFilePath plus an optional subdirectory plus a file name, joined
 * with no separator added here. Each read, save, listing and delete runs between grabResource and
 * freeResource, which do nothing by default. Encrypt and decrypt hooks default to returning their
 * input unchanged.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.widgets.ImageIcon;

import java.util.Vector;

/**
 * Encapsulates the access to expected program (npi/lpi) file system resources.
 * Abstract methods are defined for data input and output.  
 */ 

public abstract class SoftwareFileSystem {
    /**
     * Already passed through adjustBaseDirectory in the constructor, so subclasses see the
     * adjusted form.
     */
    protected String baseDirectory;
    private String name;
    
	/**
	 * Shared by every instance; the initial capacity of 2 only sizes the Vector, which grows as
	 * more file systems are registered.
	 */
	private static Vector availableSoftwareFileSystems = new Vector(2);
	
   	public SoftwareFileSystem( String name, String baseDirectory) {
  		// adjustBaseDirectory is an override called from this constructor, so it runs before the
  		// subclass's own field initializers and must not depend on them.
  		this.baseDirectory = adjustBaseDirectory( baseDirectory);
  		this.name = name;
   	}
   	
   	public static Vector getSoftwareFileSystemList() {

   		return availableSoftwareFileSystems;
   	}

   	public static void registerFileSystem( SoftwareFileSystem softwareFileSystem) {

   		availableSoftwareFileSystems.addElement( softwareFileSystem);
   	}
   	
	/**
	 * Scans in registration order and returns the first file system whose hasPackage accepts the
	 * name, so an earlier registration wins when two hold the same package. Returns null when none
	 * does, or when nothing is registered.
	 */
	public static SoftwareFileSystem getRegisteredFileSystem( String npiName) {
		
		for( int it = 0; it < availableSoftwareFileSystems.size(); it++) {
			SoftwareFileSystem curFS = (SoftwareFileSystem)availableSoftwareFileSystems.
				elementAt( it);
			if( curFS.hasPackage( npiName)) {
				return curFS;
			}
		}
		return null;
	}
	
	static void clearFileSystemVector() {
		
		// Replaces the Vector rather than emptying it, so a list already obtained from
		// getSoftwareFileSystemList keeps its old entries.
		availableSoftwareFileSystems = new Vector(2);
	}

    abstract protected boolean hasPackage(String npiName); 
    
    abstract protected String computeFilePath(String npiName);
    
    abstract protected String makeSubdirectory( String subDirectoryName);
     
	String getScriptFileName( String npiName){
	    
        // No separator is inserted, so computeFilePath must return a path ending in whatever
        // separator the storage needs before "suitetest" is appended.
        return computeFilePath(npiName) + "suitetest";
	}
	
	String getDefaultConfigFileName( String npiName) {
	    
		return computeFilePath(npiName) + "defaultconfig";
	}
	
	String getConfigFileName( String npiName, String configFileName) {
	    
		return configFileDirectoryName(npiName) + configFileName;
	}
	
	final protected String configFileDirectoryName( String npiName) {

		// Shared by getConfigFileName and getConfigList, so saved, read, deleted and listed config
		// files all resolve to the same directory.
		return computeFilePath(npiName) + makeSubdirectory("config");
	}
	
	String getImageFileName( String npiName, String imageFileName) {
		return computeFilePath(npiName) + makeSubdirectory("images") + imageFileName;
	}

	String getTextFileName( String npiName, String textFileName) {
		return computeFilePath(npiName) + makeSubdirectory("text") + textFileName;
	}

	public String getName() {
	    
		return name;
	}
	
	protected void grabResource() {
        // does nothing by default

	}
	
	protected void freeResource() {
        // does nothing by default

	}
	
	public ImageIcon getImageIcon( String npiName, String imageFileName) {

		return readImageIconFile( getImageFileName( npiName, imageFileName));
	}
	
	public String getScript( String npiName) {
	    
		return decryptScript( readTextFile( getScriptFileName( npiName)));
	}
	
    public String getDefaultConfig( String npiName) {

		return decryptConfigFile( readTextFile( getDefaultConfigFileName( npiName)));
	}
    
    public String getConfig( String npiName, String configFileName) {

    	return decryptConfigFile( readTextFile( getConfigFileName( npiName, configFileName)));
    }

    public void saveConfig( String npiName, String configFileName, String fileContents) {
    
		grabResource();
        // Runs after grabResource, so a subclass that creates the directory here does so while the
        // resource is held and before the file is written.
        validateConfigDirectory(npiName);
		// The contents are passed through encryptConfigFile before writing, mirroring
		// decryptConfigFile on the read side.
		saveTextContent( getConfigFileName( npiName, configFileName), encryptConfigFile( fileContents));
		freeResource();
    }
    
    protected void validateConfigDirectory( String npiName) {
        // by default does nothing
    }

    public void deleteConfigFile( String npiName, String configFileName) {
	    
		grabResource();
		removeFile( getConfigFileName( npiName, configFileName));
   		freeResource();
    }
    
    protected String encryptConfigFile( String configFile) {

    	return configFile;
    }

    public String getText( String npiName, String textFileName) {

    	return readTextFile( getTextFileName(npiName, textFileName));
    }
    
    String readTextFile(String fullFileName) {
        
        String string;
		grabResource();
		// decryptScript and decryptConfigFile are applied by the callers after this returns, so
		// decoding happens after freeResource.
		string = getTextContent( fullFileName);
		freeResource();
		return string;
    }
    
	ImageIcon readImageIconFile( String fullFileName) {
        
        ImageIcon image;
		grabResource();
		image =  getImageContent( fullFileName);
		freeResource();
		return image;
    }

    protected String decryptScript( String script) {
	    
        return script;
    }

    protected String decryptConfigFile( String configFile) {
	    
        return configFile;
    }

    public String[] getConfigList(String npiName) {

        String[] theList;
		grabResource();
		// Lists the same directory that getConfigFileName prepends, so each returned name can be
		// passed back as configFileName.
		theList = directoryListing(configFileDirectoryName( npiName));
   		freeResource();
   		return theList;
    }
	
    protected abstract String[] directoryListing( String dirName);

	protected abstract String getTextContent( String fullFileName);

	protected abstract void saveTextContent(String fullFileName, String textContent);

	protected abstract ImageIcon getImageContent( String fullFileName);

	protected abstract String adjustBaseDirectory(String baseDirectory);

	protected abstract void removeFile( String fullFileName);
}
