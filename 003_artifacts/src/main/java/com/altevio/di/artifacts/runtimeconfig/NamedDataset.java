/*
 * Pairs a Dataset with the name DatasetConfigs finds it by, plus an option for handling a schema
 * mismatch.
 */
package com.altevio.di.artifacts.runtimeconfig;

import com.altevio.di.artifacts.dataset.Dataset;
import com.altevio.di.artifacts.shared.SchemaMismatchOption;

public class NamedDataset {
	private String name;
	/**
	 * Defaults to error. The two-argument constructor keeps this default, and the three-argument
	 * one replaces it.
	 */
	private SchemaMismatchOption schemaMismatchOption=SchemaMismatchOption.error;
	private Dataset dataset;
	
	
	/**
	 * Leaves name and dataset null for the setters to fill.
	 */
	public NamedDataset() {
	}
	
	public NamedDataset( String name, Dataset dataset) {
		this.name = name;
		this.dataset = dataset;
	}
	
	public NamedDataset( String name, Dataset dataset , SchemaMismatchOption smo) {
		this.name = name;
		this.dataset = dataset;
		this.schemaMismatchOption = smo;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public SchemaMismatchOption getSchemaMismatchOption() {
		return schemaMismatchOption;
	}
	
	
	public void setSchemaMismatchOption(SchemaMismatchOption schemaMismatchOption) {
		this.schemaMismatchOption = schemaMismatchOption;
	}
	public Dataset getDataset() {
		return dataset;
	}
	public void setDataset(Dataset dataset) {
		this.dataset = dataset;
	}
	
	
	
}
