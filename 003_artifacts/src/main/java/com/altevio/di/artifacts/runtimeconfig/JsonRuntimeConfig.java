/*
 * Converts a RuntimeConfig to and from JSON with Jackson, either bare or inside a wrapper object
 * whose runtimeConfig property holds it. On writing, the wrapped flag picks the form and
 * formattedOutput adds indentation. On reading, the method picks the form: unmarshallJson expects
 * the bare object and unmarshallWrappedJson expects the wrapper. The File readers retry through a
 * FileReader when a mapping error mentions UTF-8.
 */
package com.altevio.di.artifacts.runtimeconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Keeps both output switches out of the wrapped JSON, so a wrapped read never sets them and the
 * result has wrapped false.
 */
@JsonIgnoreProperties(value={"formattedOutput", "wrapped"})
public class JsonRuntimeConfig {
	
	private RuntimeConfig runtimeConfig;
	private boolean formattedOutput = false;
	
	
	
	/**
	 * This is used to indicate that the wrapper element
	 * is needed.
	 *
	 */
	private boolean wrapped=false;
	
	
	/**
	 * @return the formattedOutput
	 */
	public boolean isFormattedOutput() {
		return formattedOutput;
	}

	/**
	 * @param formattedOutput the formattedOutput to set
	 */
	public void setFormattedOutput(boolean formattedOutput) {
		this.formattedOutput = formattedOutput;
	}

		/**
	 * @return the wrapped
	 */
	public boolean isWrapped() {
		return wrapped;
	}

	/**
	 * @param wrapped the wrapped to set
	 */
	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}

	public JsonRuntimeConfig() {
		super();
	}

	public RuntimeConfig getRuntimeConfig() {
		return runtimeConfig;
	}

	public void setRuntimeConfig(RuntimeConfig rtc) {
		this.runtimeConfig = rtc;
	}

	// Each call builds its own mapper, so the indentation setting never reaches other calls.
	public String marshallJson() throws JsonGenerationException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		if (formattedOutput)
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);

		// Wrapped output looks like {"runtimeConfig":{...}}, while bare output is only the inner
		// object. With no config and no wrapping, the result is an empty string, not JSON null.
		if ( wrapped)
			return mapper.writeValueAsString(this);
		else if (runtimeConfig != null)
			return mapper.writeValueAsString(runtimeConfig);
		else
			return "";
	}

	public void marshallJson(Writer w) throws JsonGenerationException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		if (formattedOutput)
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);

		// Makes the same choice as the String form, but with no config and no wrapping nothing is
		// written to the Writer.
		if ( wrapped)
			mapper.writeValue(w, this);
		else if (runtimeConfig != null)
			mapper.writeValue(w, runtimeConfig);
	}

	public void marshallJson(File file) throws JsonGenerationException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		if (formattedOutput)
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		// With no config and no wrapping, the file is not written.
		if ( wrapped)
			mapper.writeValue(file, this);
		else if (runtimeConfig != null)
			mapper.writeValue(file, runtimeConfig);
	}

	public static  JsonRuntimeConfig unmarshallJson (Reader r) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		
			// Expects the bare form, as written when wrapped is false.
			RuntimeConfig rtc = mapper.readValue(r, RuntimeConfig.class);
			JsonRuntimeConfig jrtc = new JsonRuntimeConfig();
			jrtc.setRuntimeConfig(rtc);
			return jrtc;
			
		
	}
	
	public static JsonRuntimeConfig unmarshallJson(File file) throws JsonParseException, JsonMappingException, IOException {
		
		ObjectMapper mapper = new ObjectMapper();
		
			RuntimeConfig rtc = null;
			try {
			// Only a JsonMappingException whose message contains UTF-8 leads to the retry; any
			// other mapping error is thrown again unchanged.
			rtc = mapper.readValue(file, RuntimeConfig.class);
			} catch (JsonMappingException e) {
				// Not UTF-8 encoded: retry with the platform default encoding
				if (e.getMessage().contains("UTF-8")) {
					FileReader fr = new FileReader(file);
					return unmarshallJson(fr);
				}
				else
					throw e;
			}
			JsonRuntimeConfig jrtc = new JsonRuntimeConfig();
			jrtc.setRuntimeConfig(rtc);
			return jrtc;
			
		
	}

	public static  JsonRuntimeConfig unmarshallWrappedJson (Reader r) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		return mapper.readValue(r, JsonRuntimeConfig.class);
	}

	public static JsonRuntimeConfig unmarshallWrappedJson(File file) throws JsonParseException, JsonMappingException, IOException {
		
		ObjectMapper mapper = new ObjectMapper();
		JsonRuntimeConfig jrtc = null;
		try {
			jrtc = mapper.readValue(file, JsonRuntimeConfig.class);
		} catch (JsonMappingException e) {
			// Same fallback as unmarshallJson(File), except that the retry goes through the
			// wrapped reader.
			if (e.getMessage().contains("UTF-8")) {
				FileReader fr = new FileReader(file);
				return unmarshallWrappedJson(fr);
			}
			else
				throw e;
		}
		return jrtc;
		
		
	}
}
