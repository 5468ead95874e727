/*
 * Receives each message posted through MessageQueue, together with the queue for its key.
 */
package galrefen;

public interface SerialListener
{
	void onMessageEvent(MessageQueue source, SerialMessage m);
}
