/*
 * An immutable message carrying a sender, a key and an integer value. Elements post with sender 0,
 * and scaling happens only in the receiving element.
 */
package galrefen;

public final class SerialMessage
{
	private final int sender;
	private final int key;
	private final int value;

	public SerialMessage(int sender, int key, int value)
	{
		this.sender = sender;
		this.key = key;
		this.value = value;
	}

	public int getSender()
	{
		return sender;
	}

	public int getKey()
	{
		return key;
	}

	public int getValue()
	{
		return value;
	}
}
