package galrefen;

import java.util.ResourceBundle;

public final class Translator
{
	private static final ResourceBundle texts = ResourceBundle.getBundle("galrefen.translation");

	// The German text for an English one; an unknown text comes back as it is
	public static String translate(String s)
	{
		return texts.containsKey(s) ? texts.getString(s) : s;
	}
}
