package com.altevio.di.artifacts.runtimeconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.altevio.di.artifacts.schema.ResolutionException;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * formattedOutput only steers writing and is never written to or read from JSON.
 */
@JsonIgnoreProperties(value={"formattedOutput"})
public class JsonDatasetConfigs {
	
	private DatasetConfigs datasetConfigs;
	private boolean formattedOutput = false;
	
	public JsonDatasetConfigs() {
		super();
	}

	public JsonDatasetConfigs( DatasetConfigs datasetConfigs) {
		this.datasetConfigs = datasetConfigs;
	}

	public DatasetConfigs getDatasetConfigs() {
		return datasetConfigs;
	}

	public void setDatasetConfigs(DatasetConfigs datasetConfigs) {
		this.datasetConfigs = datasetConfigs;
	}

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
	
	// Indentation applies only to this String form. The Writer and File forms always write compact
	// JSON.
	public String marshallJson() throws JsonGenerationException, JsonMappingException, IOException {

		ObjectMapper mapper = new ObjectMapper();
		if (formattedOutput)
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);

		return mapper.writeValueAsString(this);

	}

	public void marshallJson(Writer w) throws JsonGenerationException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.writeValue(w, this);
	}

	public void marshallJson(File file) throws JsonGenerationException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.writeValue(file, this);
	}

	// Accepts either the wrapped form with a datasetConfigs key or a bare DatasetConfigs object.
	// Any failure of the first read falls back to the second. References are resolved after
	// loading, so ResolutionException can arise even when the JSON parses. The Reader is read
	// once, into a tree, so that the bare read can read it again.
	public static  JsonDatasetConfigs  unmarshallJson (Reader r)
			throws JsonParseException, JsonMappingException, IOException,
			ResolutionException {
		ObjectMapper mapper = new ObjectMapper();
		JsonDatasetConfigs jds=null;
		JsonNode tree = mapper.readTree(r);
		try {
			jds = mapper.treeToValue(tree, JsonDatasetConfigs.class);
		} catch (Exception ex) {
			DatasetConfigs ds = mapper.treeToValue(tree, DatasetConfigs.class);
			jds = new JsonDatasetConfigs(ds);
		}
		if ( jds.getDatasetConfigs() != null )
				jds.getDatasetConfigs().resolveReferences();
		return  jds;
	}

	// Same fallback as the Reader form. The file is opened again for the bare read.
	public static JsonDatasetConfigs unmarshallJson(File file)
			throws JsonParseException, JsonMappingException, IOException,
			ResolutionException {
		ObjectMapper mapper = new ObjectMapper();
		JsonDatasetConfigs jds=null;
		try {
			jds= mapper.readValue(file, JsonDatasetConfigs.class);
		} catch ( Exception ex) {
			DatasetConfigs ds = mapper.readValue(file, DatasetConfigs.class);
			jds = new JsonDatasetConfigs(ds);
		}

		if ( jds.getDatasetConfigs() != null )
			jds.getDatasetConfigs().resolveReferences();
		return jds;
	}

}
