/*
 * Keeps two name-addressed lists, one of datasets and one of sessions. The JAXB annotations write
 * each list inside its own wrapper element as unnamedListElement entries. Callers fill the lists
 * with the add methods or setters and look entries up by name. Once loading is done, they call
 * resolveReferences so each dataset resolves its own references.
 */
package com.altevio.di.artifacts.runtimeconfig;

import com.altevio.di.artifacts.schema.ResolutionException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

public class DatasetConfigs {
	
	private List<NamedDataset> namedDatasets;
	private List<NamedSession> namedSessions;

	public DatasetConfigs() {
		namedDatasets = new ArrayList<NamedDataset>();
		namedSessions = new ArrayList<NamedSession> ();
	}

	@XmlElementWrapper(name = "namedDatasets")
	@XmlElements(@XmlElement(name = "unnamedListElement", type = NamedDataset.class))
	public List<NamedDataset> getNamedDatasets() {
		return namedDatasets;
	}

	public void setNamedDatasets(List<NamedDataset> namedDatasets) {
		this.namedDatasets = namedDatasets;
	}
	
	/**
	 * Recreates the list if a setter left it null. Duplicate names are kept, and findDataset then
	 * returns the one added first.
	 */
	public void addDataset (NamedDataset dataset) {
		if (namedDatasets==null)
			namedDatasets= new ArrayList<NamedDataset>();
		namedDatasets.add(dataset);
	}
	
	/**
	 * A linear scan that calls equals on name, so name must not be null while the list has
	 * entries. Returns null when no entry matches.
	 */
	public NamedDataset findDataset(String name) {
		if (namedDatasets != null) {
			for ( NamedDataset ds : namedDatasets) {
				if (name.equals(ds.getName()))
						return ds;
			}
		}
		return null;
	}
	
	@XmlElementWrapper(name = "namedSessions")
	@XmlElements(@XmlElement(name = "unnamedListElement", type = NamedSession.class))
	public List<NamedSession> getNamedSessions() {
		return namedSessions;
	}

	public void setNamedSessions(List<NamedSession> namedSessions) {
		this.namedSessions = namedSessions;
	}
	
	public void addSession (NamedSession session) {
		if (namedSessions==null)
			namedSessions= new ArrayList<NamedSession>();
		namedSessions.add(session);
	}
	
	public NamedSession findSession (String name ) {
		if (namedSessions!=null) {
			for (NamedSession session : namedSessions) {
				if (name.equals(session.getName()))
						return session;
			}
		}
		return null;
	}
	
	/**
	 * Only datasets are resolved. Sessions and entries without a dataset are skipped, and the
	 * first ResolutionException ends the loop.
	 */
	public void resolveReferences() throws ResolutionException {
		if (namedDatasets != null) {
			for (NamedDataset ds : namedDatasets)
				if (ds.getDataset() != null)
					ds.getDataset().resolveReferences();
		}
	}

}
