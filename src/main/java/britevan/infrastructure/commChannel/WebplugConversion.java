/*
 * Declares a topic, a property name, an initial-get builder, and send and receive steps.
 */
package britevan.infrastructure.commChannel;

public interface WebplugConversion {
  String getTopic();
  String getPropertyName();
  Command buildInitialGet(Command originalCommand);
  void send();
  void receive(Command doneCommand);
}
