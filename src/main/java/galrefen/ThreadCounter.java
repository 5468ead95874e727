/*
 * Holds one shared static integer counter that starts at zero.
 */
package galrefen;

public final class ThreadCounter
{
	static int count = 0;
}
