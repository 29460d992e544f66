package com.ibm.mm.util;

import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

/**
 * Helper methods for locating layout directories and layout configuration files.
 */
public class HelperMethods {

    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, , (C) 5724-U69 " +
        "Copyright IBM Corp. 2008, 2010 - All Rights reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
        "Contract with IBM Corp.";
    public static final String DEFAULT_CONFIG_FILE = "layout.xml";
    public static final String CONFIG_PREFIX = "layout_";
    public static final String CONFIG_SUFFIX = ".xml";
    
    public static final String DEFAULT_CONFIGHTML_FILE = "index.html";
    public static final String CONFIGHTML_PREFIX = "index_";
    public static final String CONFIGHTML_SUFFIX = ".html";
    private static final LogMgr logger = Log.get(HelperMethods.class);

    /**
     * Returns the layoutconfigfile.
     * @param baseDir the base directory of all layouts
     * @param identifier the identifier to classify the layout
     * @param layoutName the layoutname for selecting a specific portal page
     * @return the layoutconfigfile
     * @throws IOException if the layout directory doesn't exist
     */
    public static File getLayoutConfigFile(File baseDir,
            String identifier, String layoutName) throws IOException {
        if (logger.isTraceEntryExitEnabled())
            logger.traceEntry("getLayoutConfigFile(File, String)", new Object[] { baseDir, identifier });
        File layoutDirectory = getLayoutDirectory(baseDir, identifier);
        if (!layoutDirectory.exists())
            throw new IOException("The layout directory doesn't exist");
        File layoutConfigFile = getUserLayoutConfigFile(baseDir, identifier, layoutName);
        if (layoutConfigFile == null || !layoutConfigFile.exists())
            layoutConfigFile = new File(layoutDirectory, DEFAULT_CONFIG_FILE);
        logger.traceExit("getLayoutConfigFile(File, String)");
        return layoutConfigFile;
    }
    
    /**
     * Returns the layout config html file.
     * @param baseDir the base directory of all layouts
     * @param identifier the identifier to classify the layout
     * @param layoutName the layoutname for selecting a specific portal page
     * @return the layout config html file
     * @throws IOException if the layoutName leads outside the layout directory
     */
    public static File getHTMLLayoutConfigFile(File baseDir,
            String identifier, String layoutName) throws IOException {
        if (logger.isTraceEntryExitEnabled())
            logger.traceEntry("getHTMLLayoutConfigFile(File, String)", new Object[] { baseDir, identifier });
        File layoutDirectory = getLayoutDirectory(baseDir, identifier);
        File layoutConfigFile = getUserHTMLLayoutConfigFile(baseDir, identifier, layoutName);
        if (layoutConfigFile == null || !layoutConfigFile.exists())
            layoutConfigFile = new File(layoutDirectory, DEFAULT_CONFIGHTML_FILE);
        logger.traceExit("getHTMLLayoutConfigFile(File, String)");
        return layoutConfigFile;
    }

    /**
     * Returns the user layout configfile.
     * @param baseDir the base directory of all layouts
     * @param identifier the identifier to classify the layout
     * @param layoutName the layoutname for selecting a specific portal page
     * @return file the layout configuration file for the selected portal page, or null if no layoutName is given
     * @throws IOException if the layoutName leads outside the layout directory
     */
    public static File getUserLayoutConfigFile(File baseDir,
            String identifier, String layoutName) throws IOException {
        if (logger.isTraceEntryExitEnabled())
            logger.traceEntry("getUserLayoutConfigFile(File, String)", new Object[] { baseDir, identifier });
        File layoutDirectory = getLayoutDirectory(baseDir, identifier);
        File layoutConfigFile = null;
        if (layoutName != null && !layoutName.equals("")) {
            layoutConfigFile = new File(layoutDirectory, CONFIG_PREFIX + layoutName + CONFIG_SUFFIX);
            if (!isInside(layoutDirectory, layoutConfigFile))
                throw new IOException("The layout name is not valid");
        }
        logger.traceExit("getUserLayoutConfigFile(File, String)");
        return layoutConfigFile;
    }
    
    /**
     * Returns the user layout config html file.
     * @param baseDir the base directory of all layouts
     * @param identifier the identifier to classify the layout
     * @param layoutName the layoutname for selecting a specific portal page
     * @return file the layout html file for the selected portal page, or null if no layoutName is given
     * @throws IOException if the layoutName leads outside the layout directory
     */
    public static File getUserHTMLLayoutConfigFile(File baseDir,
            String identifier, String layoutName) throws IOException {
        if (logger.isTraceEntryExitEnabled())
            logger.traceEntry("getUserHTMLLayoutConfigFile(File, String)", new Object[] { baseDir, identifier });
        File layoutDirectory = getLayoutDirectory(baseDir, identifier);
        File layoutConfigFile = null;
        if (layoutName != null && !layoutName.equals("")) {
            layoutConfigFile = new File(layoutDirectory, CONFIGHTML_PREFIX + layoutName + CONFIGHTML_SUFFIX);
            if (!isInside(layoutDirectory, layoutConfigFile))
                throw new IOException("The layout name is not valid");
        }
        logger.traceExit("getUserLayoutConfigFile(File, String)");
        return layoutConfigFile;
    }

    /**
     * Returns the layout directory for an identifier.
     * @param baseDir the base directory
     * @param identifier the identifier to classify the layout
     * @return the layout directory
     */
    public static File getLayoutDirectory(File baseDir, String identifier) {
        if (logger.isTraceEntryExitEnabled())
            logger.traceEntry("getLayoutDirectory(File, String)", new Object[] { baseDir, identifier });
        String relPath = getRelPathFromIdentifier(identifier);
        File layoutDir = new File(baseDir, relPath);
        if (!isInside(baseDir, layoutDir))
            throw new IllegalArgumentException("The layout identifier is not valid");
        logger.traceExit("getLayoutDirectory(File, String)", layoutDir);
        return layoutDir;
    }

    /**
     * Checks whether a file lies within a directory after resolving '.' and '..' segments.
     * @param dir the directory, or null for the current working directory
     * @param file the file to check
     * @return true if the file is the directory or lies below it
     */
    private static boolean isInside(File dir, File file) {
        Path base = (dir == null ? new File("") : dir).toPath().toAbsolutePath().normalize();
        return file.toPath().toAbsolutePath().normalize().startsWith(base);
    }

    /**
     * Returns the relative path from the identifier.
     * @param identifier the identifier, with '|' as path separator
     * @return the identifier with each '|' replaced by '/'
     */
    private static String getRelPathFromIdentifier(String identifier) {
        return identifier.replace('|', '/');
    }

}
