/*
 * Wraps a string whose toString appends an empty string, so a null value prints as "null". It also
 * exposes two key constants.
 */
package model;

import app.ids.CipherStrings;

public class TextValue
{
	public static final String KEY_ONE = CipherStrings.decrypt("", "");
	public static final String KEY_TWO = CipherStrings.decrypt("", "");

	private String value;

	public TextValue(String val)
	{
		this.value = val;
	}

	@Override
	public String toString()
	{
		return value + "";
	}
}
