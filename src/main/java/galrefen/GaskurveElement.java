/*
 * Behaves exactly like KurveElement and adds nothing to it.
 */
package galrefen;

public class GaskurveElement extends KurveElement
{
}
