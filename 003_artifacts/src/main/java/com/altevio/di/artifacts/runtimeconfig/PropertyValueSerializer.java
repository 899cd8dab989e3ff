package com.altevio.di.artifacts.runtimeconfig;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Serialize a PropertyValue. The serialization includes the type of the value
 * since this is not easy to infer on de-serialization.
 * 
 *
 *
 */
public class PropertyValueSerializer extends JsonSerializer<PropertyValue> {
	
	/**
	 * The type is written as the simple class name, so 42 becomes {"type":"Integer","value":42}.
	 * Types outside the deserializer's list are read back by their JSON kind. A null value is
	 * written without a type and read back as null.
	 */
	@Override
	public void serialize(PropertyValue pv, JsonGenerator gen, SerializerProvider prov)
			throws IOException, JsonProcessingException {
		gen.writeStartObject();
		if (pv.getValue() != null)
			gen.writeStringField("type", pv.getValue().getClass().getSimpleName());
		gen.writeObjectField("value", pv.getValue());
		gen.writeEndObject();
	}

}
