package britevan.infrastructure.util;

/**
 * Implemented by options that identify themselves by a string name.
 */
public interface OptionSecurity {
		/**
		 * Every Option needs to specify its string option.
		 */
		String optionName();
}
