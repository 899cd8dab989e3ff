package com.altevio.cosmos.component.impl;

import com.altevio.cosmos.component.MacroSupport;

import java.util.Properties;

/**
 * Implementation of the MacroSupport interface.
 */
public class MacroSupportImpl implements MacroSupport
{

	private Properties macros = new Properties();

	/**
	 * Bounds recursion so a macro whose value refers to itself still terminates; at this depth the
	 * text is returned unexpanded.
	 */
	private static final int MACRO_EXPANSION_LEVELS = 10;


	public MacroSupportImpl()
	{
	}


	public Properties getMacros()
	{
		return macros;
	}


	public void clear()
	{
		macros.clear();
	}


	public void addMacro(String macro, String value)
	{
		macros.setProperty(macro, value);
	}


	// Expand macros in String.
	public String expandMacros(String source)
	{
		if (source == null)
			return null;

		return internalExpandMacros(source, 0);
	}


	// Expands $(name) macros, $$ escapes, recursing into macro values.
	private String internalExpandMacros(String source, int level)
	{
		// Put an arbitrary limit on recursion
		if (level >= MACRO_EXPANSION_LEVELS)
			return source;

		int dollar = source.indexOf('$');

		// No $ at all, nothing to expand
		if (dollar == -1)
			return source;


		StringBuffer sb = new StringBuffer();

		while (dollar != -1)
		{
			if (dollar > 0)
				sb.append(source.substring(0, dollar));

			// The search starts past "$(", so a ')' before the macro name cannot close it.
			int endp = source.indexOf(')', dollar + 2);

			// $ at end of string
			if (dollar == source.length() - 1)
			{
				sb.append('$');
				source = "";
			}

			// $$
			else if (source.charAt(dollar + 1) == '$')
			{
				sb.append('$');
				source = source.substring(dollar + 2);
			}

			// $( and closing brace found
			else if (source.charAt(dollar + 1) == '(' && endp != -1)
			{
				String macroname = source.substring(dollar + 2, endp);
				String macrovalue = macros.getProperty(macroname);
				if (macrovalue != null && macrovalue.length() > 0) {
					sb.append(internalExpandMacros(macrovalue, level+1));
				}
				source = source.substring(endp + 1);
			}

			else /* lone $ that does not start a macro */
			{
				sb.append('$');
				source = source.substring(dollar + 1);
			}
			dollar = source.indexOf('$');
		}

		sb.append(source);
		return sb.toString();
	}

}
