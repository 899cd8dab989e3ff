package com.altevio.di.artifacts.dataset;

import com.altevio.di.artifacts.schema.ResolutionException;

import java.io.File;

/**
 * A dataset. Its schema reference names the schema file it refers to, by path.
 */
public class Dataset {

	private String schemaReference;

	public String getSchemaReference() {
		return schemaReference;
	}

	public void setSchemaReference(String schemaReference) {
		this.schemaReference = schemaReference;
	}

	/**
	 * A dataset without a schema reference has nothing to resolve.
	 *
	 * @throws ResolutionException when the referenced schema file does not exist.
	 */
	public void resolveReferences() throws ResolutionException {
		if (schemaReference != null && !new File(schemaReference).isFile())
			throw new ResolutionException("Schema reference \"" + schemaReference + "\" cannot be resolved");
	}
}
