/*
 * Wraps a native message handle as a text message, forwarding each body, property, attachment,
 * sizing and encoding operation to a static native method in the library loaded when the class
 * initialises. The int handle in msg is the only state and is passed as the first argument to
 * every native call. Exceptions from the native layer are wrapped in CosmosException, while
 * setName and setMsgBodyBytes throw the unchecked UnsupportedOperationException. Attachment
 * lookups return new wrappers around the handles the native layer returns.
 */
package com.altevio.cosmos.component.impl;

import com.altevio.cosmos.CosmosException;
import com.altevio.cosmos.messaging.Message;
import com.altevio.cosmos.messaging.TextMessage;
import com.altevio.cosmos.util.Encoding;

import java.math.BigDecimal;

class MessageImpl implements TextMessage {
    /**
     * Native handle for the wrapped message, passed unchanged to every native call; it is set only
     * by the constructor, which does no checks on it.
     */
    private int msg;

    static {
        System.loadLibrary("djutil");
    }

    MessageImpl(int msg) {
        this.msg = msg;
    }

    /**
     * Each native call sits inside try/catch (Exception), so a runtime exception from the native
     * layer reaches callers as a CosmosException that carries it as the cause.
     */
    public String getName() throws CosmosException {
        try {
            return nGetName(msg);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public void setName(String name) throws CosmosException {
        throw new UnsupportedOperationException();
    }

    /**
     * Uses nWriteBody, a different native call from setText's nSetBody.
     */
    public void appendText(String text) throws CosmosException {
        try {
            nWriteBody(msg, text);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    /**
     * Clears the body by passing an empty string to the same native call that setText uses.
     */
    public void clearBody() throws CosmosException {
        try {
            nSetBody(msg, "");
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    /**
     * Like the other typed getters, passes 0 as the native index argument.
     */
    public boolean getBooleanProperty(String prop) throws CosmosException {
        try {
            return nGetPropertyBoolean(msg, prop, 0);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public byte getByteProperty(String prop) throws CosmosException {
        try {
            return nGetPropertyByte(msg, prop, 0);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    /**
     * The decimal travels as a string, and new BigDecimal(String) parses it; a value such as
     * "1E+3", the form BigDecimal.toString produces for 1000 at scale -3, parses back to the same
     * value. A null or unparsable string raises an exception that is wrapped as CosmosException.
     */
    public BigDecimal getDecimalProperty(String prop) throws CosmosException {
        try {
            return new BigDecimal(nGetPropertyDecimal(msg, prop, 0));
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public double getDoubleProperty(String prop) throws CosmosException {
        try {
            return nGetPropertyDouble(msg, prop, 0);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public int getIntProperty(String prop) throws CosmosException {
        try {
            return nGetPropertyInt(msg, prop, 0);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public long getLongProperty(String prop) throws CosmosException {
        try {
            return nGetPropertyLong(msg, prop, 0);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    /**
     * Reads the count once, then fetches each name by position 0 to count-1; a count of 0 gives an
     * empty array and no name calls.
     */
    public String[] getPropertyNames() throws CosmosException {
        try {
            String[] names = new String[nGetPropertyCount(msg)];
            for (int i = 0 ; i < names.length ; i++)
                names[i] = nGetPropertyName(msg, i);
            return names;
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public String getStringProperty(String prop) throws CosmosException {
        try {
            return nGetPropertyString(msg, prop, 0);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public String getText() throws CosmosException {
        try {
            return nGetBody(msg);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    /**
     * A linear scan over getPropertyNames with equals on each entry; a null name matches nothing
     * and gives false.
     */
    public boolean propertyExists(String name) throws CosmosException {
        try {
            String[] names = getPropertyNames();
            boolean exists = false;
            for (int i=0; i<names.length; i++) {
                if (names[i].equals(name)) {
                    exists = true;
                    break;
                } // if
            } // for
            return exists;
        } catch (CosmosException cEx) {
            throw cEx;
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    /**
     * Returns the native call's int result unchanged.
     */
    public int readText(char[] buf, int offset, int len) throws CosmosException {
        try {
            return nReadBody(msg, buf, offset, len);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public void setProperty(String prop, boolean value) throws CosmosException {
        try {
            nSetPropertyBoolean(msg, prop, value);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public void setProperty(String prop, long value) throws CosmosException {
        try {
            nSetPropertyLong(msg, prop, value);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public void setProperty(String prop, byte value) throws CosmosException {
        try {
            nSetPropertyByte(msg, prop, value);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public void setText(String text) throws CosmosException {
        try {
            nSetBody(msg, text);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    /**
     * Unlike the other setters, passes -1 as the extra vlength argument to the native call.
     */
    public void setProperty(String prop, String value)
            throws CosmosException {
        try {
            nSetPropertyString(msg, prop, value, -1);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public void setProperty(String prop, int value) throws CosmosException {
        try {
            nSetPropertyInt(msg, prop, value);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public void setProperty(String prop, double value)
            throws CosmosException {
        try {
            nSetPropertyDouble(msg, prop, value);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    /**
     * A null value throws NullPointerException at toString, which is wrapped as CosmosException.
     */
    public void setProperty(String prop, BigDecimal value)
            throws CosmosException {
        try {
            nSetPropertyDecimal(msg, prop, value.toString());
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public int getPropertyType(String prop) throws CosmosException {
        try {
            return nGetPropertyType(msg, prop);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public void clearProperties() throws CosmosException {
        try {
            nClearProperties(msg);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public int attachmentCount() throws CosmosException {
        try {
            return nAttachmentCount(msg);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public Message getAttachment(String name) throws CosmosException {
        try {
            // This local msg hides the field, so this.msg names the parent handle and msg names
            // the attachment's handle.
            int msg = nGetAttachment(this.msg, name);
            // A handle of 0 is read as no such attachment and gives null rather than a wrapper.
            if (msg == 0)
                return null;
            else
                return new MessageImpl(msg);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public Message getAttachment(int index) throws CosmosException {
        try {
            int msg = nGetAttachmentAt(this.msg, index);
            if (msg == 0)
                return null;
            else
                return new MessageImpl(msg);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    /**
     * The attachment must be a MessageImpl so its handle can be read; any other Message
     * implementation, or null, fails the cast or dereference and is wrapped as CosmosException.
     */
    public boolean addAttachment(Message attachment) throws CosmosException {
        try {
            return nAddAttachment(this.msg, ((MessageImpl)attachment).msg);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    public void removeAttachment(String name) throws CosmosException {
        try {
            nRemoveAttachment(this.msg, name);
        } catch (Exception exc) {
            throw new CosmosException(exc);
        }
    }

    /**
     * Walks indexes from the highest down: with a count of 3, the pre-decrement visits 2, 1, then
     * 0, and stops at -1, so removals never change the positions still to visit if they shift
     * later entries. Each attachment is removed by its name, and null slots are skipped. There is
     * no try block here because every call it makes already wraps its failures as CosmosException.
     */
    public void removeAllAttachments() throws CosmosException {    	
    	int index  =  attachmentCount();
    	Message message;
    	
    	while (--index >=0) {
    		message  =  getAttachment(index);
    		if (message != null) {
    			removeAttachment(message.getName());
    		}
    	}
    }

    /**
     * Initial size, maximum growth and capacity are plain pass-throughs of an int to and from the
     * native layer, with no range checks in Java.
     */
    public int getInitialSize() throws CosmosException {
        try {
            return nGetInitialSize(msg);
        } catch (Exception ex) {
            throw new CosmosException(ex);
        }
    }

    public void setInitialSize(int size) throws CosmosException {
        try {
            nSetInitialSize(msg, size);
        } catch (Exception ex) {
            throw new CosmosException(ex);
        }
    }

    public int getMaxGrowth() throws CosmosException {
        try {
            return nGetMaxGrowth(msg);
        } catch (Exception ex) {
            throw new CosmosException(ex);
        }
    }

    public void setMaxGrowth(int size) throws CosmosException {
        try {
            nSetMaxGrowth(msg, size);
        } catch (Exception ex) {
            throw new CosmosException(ex);
        }
    }

    public int getCapacity() throws CosmosException {
        try {
            return nGetCapacity(msg);
        } catch (Exception ex) {
            throw new CosmosException(ex);
        }
    }

    public void setCapacity(int size) throws CosmosException {
        try {
            nSetCapacity(msg, size);
        } catch (Exception ex) {
            throw new CosmosException(ex);
        }
    }

    public boolean getMsgBodyBytes() throws CosmosException {
        // This class wraps text messages only.
        return false;
    }

    public void setMsgBodyBytes(boolean isBinary) throws CosmosException {
        throw new UnsupportedOperationException();
    }

    /**
     * A null encoding throws NullPointerException at getCosmosValue, which is wrapped as
     * CosmosException.
     */
    public void setEncoding(Encoding encoding) throws CosmosException {
        try {
            nSetEncoding(msg, encoding.getCosmosValue());
        } catch (Exception ex) {
            throw new CosmosException(ex);
        }
    }

    /**
     * The native int is converted by Encoding.getByCosmosValue after the try block, so any
     * exception that conversion throws is not wrapped as CosmosException.
     */
    public Encoding getEncoding() throws CosmosException {
        int encoding = 0;

        try {
            encoding = nGetEncoding(msg);
        } catch (Exception ex) {
            throw new CosmosException(ex);
        }

        return Encoding.getByCosmosValue(encoding);
    }

    /**
     * All natives are static and stateless on the Java side; the message they act on is chosen
     * only by the handle in their first argument.
     */
    private static native void nSetBody(int msg, String text);
    private static native void nWriteBody(int msg, String text);
    private static native void nSetPropertyString(int msg, String prop, String value, int vlength);
    private static native void nSetPropertyInt(int msg, String prop, int value);
    private static native void nSetPropertyLong(int msg, String prop, long value);
    private static native void nSetPropertyDouble(int msg, String prop, double value);
    private static native void nSetPropertyDecimal(int msg, String prop, String value);
    private static native void nSetPropertyBoolean(int msg, String prop, boolean value);
    private static native void nSetPropertyByte(int msg, String prop, byte value);
    private static native String nGetBody(int msg);
    private static native int nReadBody(int msg, char[] buf, int offset, int len);
    private static native int nGetPropertyCount(int msg);
    private static native String nGetPropertyName(int msg, int index);
    private static native int nGetPropertyType(int msg, String prop);
    private static native String nGetPropertyString(int msg, String prop, int index);
    private static native int nGetPropertyInt(int msg, String prop, int index);
    private static native long nGetPropertyLong(int msg, String prop, int index);
    private static native double nGetPropertyDouble(int msg, String prop, int index);
    private static native String nGetPropertyDecimal(int msg, String prop, int index);
    private static native boolean nGetPropertyBoolean(int msg, String prop, int index);
    private static native byte nGetPropertyByte(int msg, String prop, int index);
    private static native void nClearProperties(int msg);
    private static native String nGetName(int msg);

    private static native int nAttachmentCount(int msg);
    private static native int nGetAttachment(int msg, String name);
    private static native int nGetAttachmentAt(int msg, int index);
    private static native boolean nAddAttachment(int msg, int attachment);
    private static native void nRemoveAttachment(int msg, String name);
    private static native int nGetInitialSize (int handle);
    private static native void nSetInitialSize(int handle, int size);
    private static native int nGetMaxGrowth(int handle);
    private static native void nSetMaxGrowth(int handle, int size);
    private static native int nGetCapacity(int handle);
    private static native void nSetCapacity(int handle, int size);
    private static native void nSetEncoding(int handle, int encoding);
    private static native int nGetEncoding(int handle);
}
