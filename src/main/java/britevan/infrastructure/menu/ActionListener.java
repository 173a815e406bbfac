/*
 * Argument-free callback that ActionButton calls, after its AWT listeners, when pressed.
 */
package britevan.infrastructure.menu;

public interface ActionListener {

    void actionPerformed();
}
