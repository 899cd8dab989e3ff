package com.altevio.cosmos.component.util;

/**
 * An open URL. Each operation throws <code>URLHandleException</code> when the native layer
 * reports an error.
 */
public interface URLHandle {

    /**
     * @return The native handle value.
     */
    public int getHandle();

    /**
     * Closes the URL.
     */
    public void close() throws URLHandleException;

    /**
     * Reads up to <code>recBuffUsed</code> characters into the buffer.
     *
     * @return The number of characters read.
     */
    public int read(char[] recBuffer, int recBuffUsed) throws URLHandleException;

    /**
     * Writes the first <code>recBuffUsed</code> characters of the buffer.
     *
     * @return The number of characters written.
     */
    public int write(char[] recBuffer, int recBuffUsed) throws URLHandleException;

    /**
     * @return The next character.
     */
    public char getc() throws URLHandleException;

    /**
     * Writes one character.
     */
    public int putc(char ch) throws URLHandleException;

    /**
     * Moves the position by <code>offset</code> from the start (0), the current position (1) or
     * the end (2).
     *
     * @return The new position.
     */
    public long seek(long offset, int whence) throws URLHandleException;

    /**
     * @return The current position.
     */
    public long tell() throws URLHandleException;
}
