package com.ibm.mm.server.model.layout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Handles persistence of Layout XML data.
 */

public interface LayoutFragmentPersistenceHandler {

    /** Open a Writer to save layout data. */
    public Writer getWriter(LayoutFragmentImpl fragment) throws IOException;

    /** Open a Reader to load layout data. */
    public Reader getReader(LayoutFragmentImpl fragment) throws IOException;
    
    /** Open an OutputStream to save layout data. */
    public OutputStream getOutputStream(LayoutFragmentImpl fragment) throws IOException;
    
    /** Open an InputStream to load layout data. */
    public InputStream getInputStream(LayoutFragmentImpl fragment) throws IOException;

    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
}
