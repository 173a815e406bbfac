package britevan.infrastructure.menu;

import britevan.infrastructure.actuators.ListActuator;

/**
 * A MenuButton whose menu can change based on a certain property value.
 */

public class DynamicMenuButton extends MenuButton {
    private Menu[] _menus;
    private MenuSelector _propertyMap;

    public DynamicMenuButton(ListActuator actuator,
                             String description,
                             Menu[] menus) {
        this(actuator.getLabel(), description, menus, new ActuatorMenuSelector(actuator));
    }

    public DynamicMenuButton(String label, String description,
                             Menu[] menus, MenuSelector propertyMap) {
        super(label, description);
        _menus = menus;
        _propertyMap = propertyMap;
    }

    /**
     * The menu is chosen again on each call. The selector's index must lie within menus, or the
     * array access throws.
     */
    public Menu getMenu() {
        return _menus[_propertyMap.getCurrentMenuIndex()];
    }

    /** Selects a menu based on an actuator's index */
    private static class ActuatorMenuSelector implements MenuSelector {
        private ListActuator _actuator;

        public ActuatorMenuSelector(ListActuator actuator) {
            _actuator = actuator;
        }

        public int getCurrentMenuIndex() {
            // The actuator's int value is used directly as the array index, so the order of the
            // menus must follow the order of the list values.
            return _actuator.intValue();
        }
    }

    /**
     * Interface to describe how to determine the proper menu index.
     */
    public interface MenuSelector {
        public int getCurrentMenuIndex();
    }

}
