/*
 * Builds a URLClassLoader whose search path is a component's location folder followed by each .jar
 * file directly inside it, and keeps the ClassEnvironment it was given for loaded code to ask for.
 * More jars can be added after construction, by URL or by File.
 */
package com.altevio.cosmos.component.impl;

import com.altevio.cosmos.component.ClassEnvironment;
import com.altevio.cosmos.component.ComponentClassLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

/**
 * Loads a component's classes from its location folder and every jar in that folder.
 */
public class ComponentClassLoaderImpl extends URLClassLoader implements ComponentClassLoader
{
	private ClassEnvironment environment;

	ComponentClassLoaderImpl(File location, ClassEnvironment environment, ClassLoader parent)
		throws MalformedURLException
	{
		// The URL list is computed by a static method because it is needed in the super call,
		// before any field is set.
		super(getLocationURLs(location), parent);
		this.environment = environment;
	}


	public void appendURL(URL jarURL)
	{
		addURL(jarURL);
	}


	public void appendFile(File jarFile) throws MalformedURLException
	{
		addURL(jarFile.toURI().toURL());
	}


	public ClassEnvironment getClassEnvironment()
	{
		return environment;
	}


	// The folder itself, then its jars.
	private static URL[] getLocationURLs(File location) throws MalformedURLException
	{
		Vector urls = new Vector();
		urls.add(location.toURI().toURL());
		File[] files = location.listFiles();
		// listFiles returns null when the location is not a readable folder, so the list then
		// holds only the folder URL.
		for (int i = 0; files != null && i < files.length; i++)
		{
			// The suffix check ignores case, so "LIB.JAR" counts; isFile skips a folder named
			// "x.jar".
			if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(".jar"))
				urls.add(files[i].toURI().toURL());
		}
		return (URL[]) urls.toArray(new URL[urls.size()]);
	}
}
