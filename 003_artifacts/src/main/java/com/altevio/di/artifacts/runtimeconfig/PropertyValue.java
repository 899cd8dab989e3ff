/*
 * Wraps one property value so the custom serializer and deserializer can carry its Java type
 * through JSON.
 */
package com.altevio.di.artifacts.runtimeconfig;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonDeserialize(using=PropertyValueDeserializer.class)
@JsonSerialize(using=PropertyValueSerializer.class)
public class PropertyValue {

	private Object value=null;
	
	public PropertyValue() {}

	public PropertyValue (Object value) {
		this.value = value;
	}	

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
	
	@Override
	public int hashCode() {
		// Two PropertyValues holding null are equal, so they share the fixed hash 37. Otherwise
		// the value's own hash is used, which keeps hashCode consistent with equals.
		if (value==null)
			return 37;
		return value.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof PropertyValue) )
			return false;
		
		PropertyValue pv = (PropertyValue)obj;
		if ( pv.value == value)
			return true;
		if ( value == null || pv.value == null)
			return (value==pv.value);
		// Delegates to the value's own equals, so Integer 1 and Long 1 are not equal.
		return value.equals(pv.value);
	}
}
