package com.altevio.di.artifacts.shared;

/**
 * What to do when a dataset does not match its schema.
 */
public enum SchemaMismatchOption {
	error
}
