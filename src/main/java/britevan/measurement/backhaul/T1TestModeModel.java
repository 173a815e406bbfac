package britevan.measurement.backhaul;

public class T1TestModeModel {
	private String _name;

	/**
	 * Null-named model; equals treats two null names as equal, and hashCode gives 0.
	 */
	public static final T1TestModeModel nullModel = new T1TestModeModel(null);
	/**
	 * Stays nullModel until registerInstance replaces it.
	 */
	private static T1TestModeModel _instance = nullModel;

	public static final T1TestModeModel fullT1BERT = new T1TestModeModel("Full T1 BERT");
	public static final T1TestModeModel channelBERT = new T1TestModeModel("Channel BERT");

	private T1TestModeModel(String name) {
		_name = name;
	}

	public static void registerInstance(T1TestModeModel model) {
		_instance = model;
	}

	/**
	 *  @param o         The object this model is compared to.
	 *  @return          Whether this model is equal to another object.
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof T1TestModeModel)) {
			return false;
		}
		T1TestModeModel model  = (T1TestModeModel)o;
		// Equality depends only on the name, so models with the same name compare equal.
		if (_name == null ? model._name != null : !_name.equals(model._name)) {
			return false;
		}
		return true;
	}

	/**
	  *  @return    An integer form of the model.
	  */
	public int hashCode() {
		return _name == null ? 0 : _name.hashCode();
	}
}
