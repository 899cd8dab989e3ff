package com.altevio.di.artifacts.dataset;

import com.altevio.di.artifacts.schema.ResolutionException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A dataset. Its schema reference names the schema it refers to, by file path or URL.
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
	 * @throws ResolutionException when the referenced schema file does not exist or the URL
	 *         cannot be read.
	 */
	public void resolveReferences() throws ResolutionException {
		if (schemaReference == null)
			return;
		boolean resolved;
		try {
			new URL(schemaReference).openStream().close();
			resolved = true;
		} catch (MalformedURLException notUrl) {
			resolved = new File(schemaReference).isFile();
		} catch (IOException unreadable) {
			resolved = false;
		}
		if (!resolved)
			throw new ResolutionException("Schema reference \"" + schemaReference + "\" cannot be resolved");
	}
}
