/*
 * Keeps the user's text, and offers and applies it as the option named "text" on top of what
 * TextLabel handles.
 */
package app.label;

import java.util.ArrayList;

/**
 * A label that draws text the user types in (option "text").
 */
public abstract class FreeTextLabel extends TextLabel
{
	/**
	 * Both start empty; getText reports description, while getDisplayText reports text.
	 */
	public String text = "", description = "";
	@Override
	public String getText()
	{
		return description;
	}

	@Override
	public String getDisplayText()
	{
		return text;
	}

	@Override
	public ArrayList getOptions()
	{
		ArrayList ret = super.getOptions();
		// A null text is left out of the options.
		if(text != null) ret.add(new Property(text, "text"));
		return ret;
	}

	@Override
	public Boolean applyOption(Property o)
	{
		// TextLabel gets each option first; only names it does not take reach the check below.
		if(super.applyOption(o)) return true;
		// Setting text also copies it into description, which getText returns, so the two stay
		// equal.
		if     (o.name.equals("text"       )) { if((text        = o.asString()) == null) return false; else description = text; return true; }
		else return false;
	}
}
