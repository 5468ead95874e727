package galrefen;

import java.util.Hashtable;
import java.util.Vector;

// One queue a key; posted messages go to every registered listener
public final class MessageQueue
{
	private static final Hashtable queues = new Hashtable();
	private static final Vector listeners = new Vector();

	public final int id;
	// true: what is posted on this key goes to the device
	public boolean broadcast = true;
	// true: the device acknowledges, so queued values collapse to the newest
	public boolean waitsForReply = true;

	private MessageQueue(int id)
	{
		this.id = id;
	}

	public static MessageQueue get(int id)
	{
		return (MessageQueue)queues.computeIfAbsent(id, k -> new MessageQueue(id));
	}

	public static void register(SerialListener l)
	{
		listeners.add(l);
	}

	public static void unregister(SerialListener l)
	{
		listeners.remove(l);
	}

	public static void post(SerialMessage m)
	{
		MessageQueue source = get(m.getKey());
		// a copy: listeners may register or unregister while being told
		for( Object l : listeners.toArray() )
		{
			((SerialListener)l).onMessageEvent(source, m);
		}
	}
}
