package com.altevio.di.artifacts.schema;

/**
 * A reference, such as a dataset's schema reference, could not be resolved.
 */
public class ResolutionException extends Exception {

	public ResolutionException(String message) {
		super(message);
	}
}
