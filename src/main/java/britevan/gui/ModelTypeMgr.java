package britevan.gui;

import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;

/**
 * Process-wide holder for the instrument model and ethernet number, reached through instance().
 */
public class ModelTypeMgr {
    public static final int BRITEVAN = 0;
    public static final int TORO = 1;
    /** A model name that starts with this is of type TORO. */
    public static final String TORO_MODEL_PREFIX = "N1996";
    private static ModelTypeMgr instance;
    private static final Logger logger = LogManager.getLogger(ModelTypeMgr.modelTypeMgrClass == null
            ? (ModelTypeMgr.modelTypeMgrClass = classForName("britevan.gui.ModelTypeMgr"))
            : ModelTypeMgr.modelTypeMgrClass);
    private String model = "";
    private int modelType;
    private String ethernetNumber = "";
    
    /**
     * @return the ethernetNumber
     */
    public String getEthernetNumber() {
        return ethernetNumber;
    }

    /**
     * @param ethernetNumber
     *            The ethernetNumber to set
     */
    public void setEthernetNumber(String ethernetNumber) {
        this.ethernetNumber = ethernetNumber;
    }

    /**
     * Created on first call and reused afterwards; creation is logged once.
     */
    public static ModelTypeMgr instance() {
        if (instance == null) {
            instance = new ModelTypeMgr();
            logger.instanceTrack(instance, "create ModelTypeMgr");
        }
        return instance;
    }

    /**
     * returns either BRITEVAN or TORO depending on the model that was set
     */
    public int getModelType() {
        return modelType;
    }

    /**
     * name must not be null. Matching ignores surrounding spaces and case, so " n1996a" gives
     * TORO; any other name gives BRITEVAN.
     */
    public void setModelType(String name) {
        model = name.trim().toUpperCase();
        if (model.startsWith(TORO_MODEL_PREFIX))
            modelType = TORO;
        else
            modelType = BRITEVAN;
    }
    static Class modelTypeMgrClass;

	/**
	 * Turns the checked lookup failure into an unchecked error so it can be used in a static
	 * initializer.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
