package com.altevio.cosmos.component.util;

import com.altevio.cosmos.util.Encoding;

/**
 * URL I/O services for components.
 */
public interface URLSupport {

    /**
     * Opens a URL.
     *
     * @param url      Source of the data.
     * @param mode     One or more of r, w, a, + and b.
     * @param encoding Encoding of the text.
     * @return The handle, or <code>null</code> if the URL could not be opened.
     * @throws URLHandleException If the URL, mode or encoding is missing or invalid.
     */
    public URLHandle openURL(String url, String mode, Encoding encoding)
        throws URLHandleException;
}
