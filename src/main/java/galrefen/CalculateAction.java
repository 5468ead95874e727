package galrefen;

// Shown value = raw value * Factor + Offset
public final class CalculateAction extends SettingsAction
{
	public CalculateAction(DesignPanel panel)
	{
		super(panel, new String[] { "Factor", "Offset" }, new String[] { "1", "0" });
	}
}
