/*
 * Describes a listenable list of value objects with one selected entry, readable by index or
 * directly.
 */
package britevan.infrastructure.valueobject;

public interface ValueListInterface extends ListenableValue
{
  public String getLabel();
  public ValueInterface[] getValueList();
  public int getSelectedValueIndex();
  public ValueInterface getSelectedValue();
  public void setValueObject(ValueInterface valueObject);
  public void send();
}
