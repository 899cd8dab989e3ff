package com.altevio.di.artifacts.runtimeconfig;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This is a representation of a Transreform DI message .
 * 
 * The body may be a Java Object or a byte[].
 * One of setBytes or setBody must be used to assure that only one of them is non null.
 * 
 *
 *
 */
public class DiMessage {
	private String name;
	private Object body;
	private byte[] bytes;
	private Map<String, PropertyValue> props = new HashMap<String, PropertyValue>();
	private List <DiMessage> attachments = new ArrayList<DiMessage>();
	
	public DiMessage() {
		super();	
	}
	/**
	 * Copy constructor
	 * @param message
	 */
	public DiMessage (DiMessage message) {
		// Body and byte array are shared with the source. Each property gets a new PropertyValue
		// around the same value object, so replacing a value in one message leaves the other
		// unchanged. Each attachment is copied the same way.
		name = message.getName();
		body = message.body;
		bytes = message.bytes;
		props = new HashMap<String, PropertyValue> ();
		if (message.getProperties() != null)
		for (Map.Entry<String, PropertyValue> e: message.getProperties().entrySet()) {
			props.put(e.getKey(), new PropertyValue(e.getValue().getValue()));
		}		
		for (DiMessage a: message.getAttachments())
			attachments.add(new DiMessage(a));
	}
	/**
	 * A byte[] body is stored as bytes, so at most one of body and bytes is set. The properties
	 * map is kept by reference.
	 */
	public DiMessage(String name, Object body, Map<String, PropertyValue> properties) {
		this.name = name;
		
		if (body instanceof byte[])
			bytes = (byte[])body;
		else
			this.body = body;
		
		props = properties;
	}	
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}


	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * @return the body
	 */
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Object getBody() {
		return body;
	}


	/**
	 * @param body the body to set
	 */
	public void setBody(Object body) {
		// Clearing bytes keeps at most one of body and bytes non-null, and JSON output carries
		// only the one that is set.
		this.bytes = null;
		this.body = body;
	}
	
	/**
	 * @return the bytes
	 */
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public byte[] getBytes() {
		return bytes;
	}
	/**
	 * @param bytes the bytes to set
	 */
	public void setBytes(byte[] bytes) {
		this.body = null;
		this.bytes= bytes;
	}

	/**
	 * @return the properties
	 */
	public Map<String, PropertyValue> getProperties() {
		return props;
	}


	/**
	 * @param properties the properties to set
	 */
	public void setProperties(Map<String, PropertyValue> properties) {
		this.props = properties;
	}


	/**
	 * A null map is replaced by a new one. An existing key is overwritten.
	 */
	public void addProperty(String name, Object value) {
		if (props==null)
			props = new HashMap<String, PropertyValue>();
		props.put(name, new PropertyValue(value));
	}
	
	public void addProperty(String name, PropertyValue value) {
		if (props==null)
			props = new HashMap<String, PropertyValue>();
		props.put(name, value);
	}
	
	/**
	 * Attachments (or parts) of the message.
	 * 
	 * @param message
	 */
	public void addAttachment (DiMessage message) {
		attachments.add(message);
	}
	
	public List<DiMessage> getAttachments() {
		return attachments;
	}
	
	/**
	 * Throws IndexOutOfBoundsException when loc is outside 0..size-1.
	 */
	public DiMessage getAttachment (int loc) {
		return attachments.get(loc);
	}
	
	public void removeAttachment (int loc) {
		attachments.remove(loc);
	}
}
