package com.altevio.di.artifacts.runtimeconfig;

/**
 * A session known by its name.
 */
public class NamedSession {
	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
