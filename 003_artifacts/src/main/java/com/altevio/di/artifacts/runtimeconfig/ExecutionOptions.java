package com.altevio.di.artifacts.runtimeconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

/**
 * This represents Execution options for a project.
 * 
 *
 *
 */
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties({"jarClasspath", "engineClass", "useJvmargs", "classpathList"})
public class ExecutionOptions {
	 
	// Null fields are left out of JSON output. The Boolean fields can stay unset, which is
	// distinct from false.
	String jvmargs;
	String classpath;
	List<String> classpathList;
	
	// JSON and XML names for these fields are snake_case, set on the accessors. Input keys spelled
	// in camelCase, such as jarClasspath, are ignored.
	String	jarClasspath;
	String	engineClass;
	Boolean jvm32;
	Boolean useJvmargs;
	
	/**
	 * @return the jvmargs
	 */
	public String getJvmargs() {
		return jvmargs;
	}
	/**
	 * @param jvmargs the jvmargs to set
	 */
	public void setJvmargs(String jvmargs) {
		this.jvmargs = jvmargs;
	}
	/**
	 * @return the classpath
	 */
	public String getClasspath() {
		return classpath;
	}
	/**
	 * @param classpath the classpath to set
	 */
	public void setClasspath(String classpath) {
		this.classpath = classpath;
	}
	
	/**
	 * @return the jarClasspath
	 */
	@JsonProperty("jar_classpath")
	@XmlElement(name="jar_classpath")
	public String getJarClasspath() {
		return jarClasspath;
	}
	/**
	 * @param jarClasspath the jarClasspath to set
	 */
	@JsonProperty("jar_classpath")
	public void setJarClasspath(String jarClasspath) {
		this.jarClasspath = jarClasspath;
	}
	/**
	 * @return the engineClass
	 */
	@JsonProperty("engine_class")
	@XmlElement(name="engine_class")
	public String getEngineClass() {
		return engineClass;
	}
	/**
	 * @param engineClass the engineClass to set
	 */
	@JsonProperty("engine_class")
	public void setEngineClass(String engineClass) {
		this.engineClass = engineClass;
	}
	/**
	 * @return the Java 32 bit
	 */
	@JsonProperty("jvm32")
	public Boolean getJvm32() {
		return jvm32;
	}
	/**
	 * @param jvm32bits set Java 32 bit
	 */
	@JsonProperty("jvm32")
	public void setJvm32(Boolean jvm32bits) {
		this.jvm32 = jvm32bits;
	}
	/**
	 * @return the useJvmargs
	 */
	@JsonProperty("use_jvmargs")
	@XmlElement(name="use_jvmargs")
	public Boolean getUseJvmargs() {
		return useJvmargs;
	}
	/**
	 * @param useJvmargs the useJvmargs to set
	 */
	@JsonProperty("use_jvmargs")
	public void setUseJvmargs(Boolean useJvmargs) {
		this.useJvmargs = useJvmargs;
	}
	
	/**
	 * @return the classpathList
	 */
	@JsonProperty("classpath_list")
	@XmlElementWrapper(name = "classpath_list")
	@XmlElements(@XmlElement(name = "unnamedListElement", type = String.class))
	public List<String> getClasspathList() {
		return classpathList;
	}
	
	/**
	 * @param classpathList the classpathList to set
	 */
	@JsonProperty("classpath_list")
	public void setClasspathList(List<String> classpathList) {
		// The list is stored by reference, so later addClasspathEntry calls change the caller's
		// list too.
		this.classpathList = classpathList;
		
	}
	
	// Creates the list on first use. Duplicates and nulls are appended as given.
	public void addClasspathEntry(String entry) {
		if (classpathList == null)
			classpathList = new ArrayList<String>();
		classpathList.add(entry);
	}
	
	// Empties the list in place but leaves a null list null, so getClasspathList still returns
	// null afterwards.
	public void clearClasspathList() {
		if (classpathList != null)
			classpathList.clear();
	}
}
