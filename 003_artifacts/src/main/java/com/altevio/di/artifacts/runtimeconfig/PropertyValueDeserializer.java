/*
 * Reads the {type, value} object written by PropertyValueSerializer back into a PropertyValue. The
 * value is read as text and then converted by its type name. When the type is missing or unknown,
 * the kind of JSON token that carried the value decides the conversion.
 */
package com.altevio.di.artifacts.runtimeconfig;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.math.BigDecimal;

public class PropertyValueDeserializer extends JsonDeserializer<PropertyValue> {
	
	@Override
	public PropertyValue deserialize(JsonParser parser, DeserializationContext context)
			throws IOException, JsonProcessingException {
		String fieldName;
	
		// The parser must be on the object's opening brace, so a bare scalar is rejected.
		if (parser.getCurrentToken()!=JsonToken.START_OBJECT)
			throw new JsonParseException(parser, "Expected object in PropertyValue");
		String type=null;
	
		String value=null;
		JsonToken valueToken = null;
		// Fields other than type and value are passed over. The loop ends when no further field
		// name follows.
		while ((fieldName = parser.nextFieldName()) != null) {
			JsonToken t = parser.nextValue();
			switch (fieldName) {
				case "type" :
					type = parser.readValueAs(String.class);
					break ;
				case "value" :
					// Numbers and booleans are read as text, so 42 becomes "42" for the later
					// parse.
					value = parser.readValueAs(String.class);
					valueToken = t ;
					break ;
			}
		}
	
		if (parser.getCurrentToken()!=JsonToken.END_OBJECT)
			throw new JsonParseException(parser, "Expected object end in propertyValue");
		
		return new PropertyValue(fromType(valueToken, value,type));
	}
	
	private Object fromType(final JsonToken t, final String value, final String type) {
		if ( type != null) {
			// For example, type Long with value 5 gives Long 5. An unknown type is printed to
			// standard output and then handled by fromToken.
			switch (type) {
			case "String":
				return value ;
			case "Boolean":
				return Boolean.valueOf(value);
			case "Integer":
				return Integer.valueOf(value);
			case "Long":
				return Long.valueOf(value);
			case "Double":
				return Double.valueOf(value);
			case "BigDecimal":
				return new BigDecimal(value);
			case "Byte":
				return Byte.valueOf(value) ;
			default :
				System.out.println("Fall through with unknown type "+type);
			}
		}
		return fromToken(t,value);
		
	}
	
	private Object fromToken (final JsonToken t, final String value) {
		// Without a type, 2.5 becomes a Double and 7 an Integer. JSON null and any other token
		// give null.
		switch (t) {
			case VALUE_STRING :
					return value ;
			case VALUE_NUMBER_INT:
					return Integer.valueOf(value);
			case VALUE_NUMBER_FLOAT :
					return Double.valueOf(value);
			case VALUE_TRUE :
					return Boolean.TRUE ;
			case VALUE_FALSE :
					return Boolean.FALSE ;	
		}
		return null;
	}
}
