package com.altevio.di.artifacts.runtimeconfig;

/**
 * Represents the different types of log levels.
 * 
 *
 *
 */
public enum LogLevel {
	
/**
 * Order runs from OFF to DEBUG. Reordering changes ordinal() and compareTo().
 */
OFF,
SEVERE,
WARNING,
INFO,
DEBUG;

}
