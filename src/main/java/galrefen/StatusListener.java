/*
 * Callbacks for a connection state code and an error code.
 */
package galrefen;

public interface StatusListener
{
	void onStatus(int what);

	void onError(int what);
}
