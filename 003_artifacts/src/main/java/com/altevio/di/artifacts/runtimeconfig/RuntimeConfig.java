package com.altevio.di.artifacts.runtimeconfig;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The runtime configuration of a project: its execution options, log level and the profile items
 * (an OR of ProfileItem bits) to trace. Null fields are left out of JSON output.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RuntimeConfig {

	private ExecutionOptions executionOptions;
	private LogLevel logLevel;
	private int profile;

	public ExecutionOptions getExecutionOptions() {
		return executionOptions;
	}
	public void setExecutionOptions(ExecutionOptions executionOptions) {
		this.executionOptions = executionOptions;
	}
	public LogLevel getLogLevel() {
		return logLevel;
	}
	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}
	public int getProfile() {
		return profile;
	}
	public void setProfile(int profile) {
		this.profile = profile;
	}
}
