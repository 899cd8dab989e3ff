/*
 * Exposes one option definition, held in native code, through the OptionMetadata interface. Each
 * getter and setter passes the stored handle to a matching static native method, so all state
 * lives on the native side and this object only holds the handle. Allowable values come back from
 * native code as single strings and are split here into value and display pairs.
 */
package com.altevio.cosmos.component.impl;

import com.altevio.cosmos.component.OptionMetadata;

public class OptionMetadataImpl implements OptionMetadata
{

	/**
	 * Native handle given to every native call; it is set once, by the package-private
	 * constructor, and never changed here.
	 */
	private long optionDefHandle;

	/**
	 * Regular expression for String.split, so each caret is escaped; unescaped it would act as an
	 * anchor and never match the literal separator.
	 */
	private static final String ALLOWABLE_VALUE_SEP = "\\^@\\^";


	/**
	 * Runs once at class initialization, before any native method can be called; if the library
	 * cannot be found, loading the class fails with UnsatisfiedLinkError.
	 */
	static
	{
		// Cosmos native classes
		System.loadLibrary("djutil");
	}


	// Constructor
	OptionMetadataImpl(long handle)
	{
		this.optionDefHandle = handle;
	}



	public String getName()
	{
		return nGetName(optionDefHandle);
	}


	public int getType()
	{
		return nGetType(optionDefHandle);
	}


	public String getAlias()
	{
		return nGetAlias(optionDefHandle);
	}


	/**
	 * Setters that are synchronized lock on this object, so writes through one instance do not
	 * overlap; getters take no lock.
	 */
	public synchronized void setAlias(String alias)
	{
		nSetAlias(optionDefHandle, alias);
	}


	public String getDescription()
	{
		return nGetDescription(optionDefHandle);
	}


	public synchronized void setDescription(String description)
	{
		nSetDescription(optionDefHandle, description);
	}


	public String getDefaultValue()
	{
		return nGetDefaultValue(optionDefHandle);
	}


	public synchronized void setDefaultValue(String defaultValue)
	{
		nSetDefaultValue(optionDefHandle, defaultValue);
	}


	public String getMinValue()
	{
		return nGetMinValue(optionDefHandle);
	}


	public synchronized void setMinValue(String minValue)
	{
		nSetMinValue(optionDefHandle, minValue);
	}


	public String getMaxValue()
	{
		return nGetMaxValue(optionDefHandle);
	}


	public synchronized void setMaxValue(String maxValue)
	{
		nSetMaxValue(optionDefHandle, maxValue);
	}


	public int getAllowableValueCount()
	{
		return nGetAllowableValueCount(optionDefHandle);
	}


	public AllowableValue getAllowableValue(int index)
	{
		AllowableValue av = null;
		// The count is fetched from native code on each call, so the bounds check reflects values
		// added or cleared since the last call.
		int avCnt = getAllowableValueCount();
		if (index >= 0  &&  index < avCnt)
		{
			String vp = nGetAllowableValue(optionDefHandle, index);
			if (vp != null)
			{
				// For example "low^@^Low" splits into value "low" and display "Low"; a string with
				// no separator yields a single part, giving that value with a null display.
				String[] parts = vp.split(OptionMetadataImpl.ALLOWABLE_VALUE_SEP);
				if (parts.length > 1)
					av = new AllowableValueImpl(parts[0], parts[1]);
				else av = new AllowableValueImpl(parts[0], null);
			}
		}
		else
		{
			// An index outside 0 to count minus one throws; a null string from native code for an
			// in-range index returns null instead.
			throw new IndexOutOfBoundsException(
				"Index "+index+" must be >= 0 or < "+avCnt);
		}
		return av;
	}


	public synchronized void addAllowableValue(String value, String display)
	{
		nAddAllowableValue(optionDefHandle, value, display);
	}


	public synchronized void clearAllowableValues()
	{

		nClearAllowableValues(optionDefHandle);
	}


	public synchronized void setDirty(boolean dirty)
	{

		nSetDirty(optionDefHandle, dirty);
	}


	public boolean isDirty()
	{

		return nIsDirty(optionDefHandle);
	}


	public void setEditable(boolean editable)
	{
		nSetEditable(optionDefHandle, editable);
	}


	public boolean isEditable()
	{
		return nIsEditable(optionDefHandle);
	}


	public void setHidden(boolean hidden)
	{
		nSetHidden(optionDefHandle, hidden);
	}


	public boolean isHidden()
	{
		return nIsHidden(optionDefHandle);
	}


	public boolean isStatic()
	{
		return nIsStatic(optionDefHandle);
	}



	/**
	 * Maps native type codes to names: 0, 1, 2, 4, 6, 7 and 8 each have a name, and every other
	 * code, such as 3 or 5, falls to "text".
	 */
	static String getOptionTypeString(int optType)
	{
		String strType = null;
		switch (optType) {
		case 1:
			strType = "enum";
			break;

		case 8:
			strType = "password";
			break;

		case 2:
			strType = "number";
			break;

		case 4:
			strType = "file";
			break;

		case 6:
			strType = "folder";
			break;

		case 0:
			strType = "boolean";
			break;

		case 7:
			strType = "custom";
			break;

		default:
			strType = "text";
			break;
		}
		return strType;
	}


	private static native String nGetName(long handle);
	private static native int nGetType(long handle);
	private static native String nGetAlias(long handle);
	private static native void nSetAlias(long handle, String alias);
	private static native String nGetDescription(long handle);
	private static native void nSetDescription(long handle, String description);
	private static native String nGetDefaultValue(long handle);
	private static native void nSetDefaultValue(long handle, String defaultValue);
	private static native String nGetMinValue(long handle);
	private static native void nSetMinValue(long handle, String minValue);
	private static native String nGetMaxValue(long handle);
	private static native void nSetMaxValue(long handle, String maxValue);
	private static native int nGetAllowableValueCount(long handle);
	private static native String nGetAllowableValue(long handle, int index);
	private static native void nAddAllowableValue(long handle, String value, String display);
	private static native void nClearAllowableValues(long handle);
	private static native boolean nIsDirty(long handle);
	private static native void nSetDirty(long handle, boolean dirty);
	private static native boolean nIsEditable(long handle);
	private static native void nSetEditable(long handle, boolean editable);
	private static native boolean nIsHidden(long handle);
	private static native void nSetHidden(long handle, boolean hidden);
	private static native boolean nIsStatic(long handle);


	/**
	 * Immutable value and display pair built only by getAllowableValue.
	 */
	private class AllowableValueImpl implements AllowableValue
	{
		private String display;
		private String value;

		AllowableValueImpl(String value, String display)
		{
			this.value = value;
			this.display = display;
		}

		public String getDisplay() {
			return display;
		}
		public String getValue() {
			return value;
		}
	}
}
