package com.ibm.mm.server.model.template.export;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Key/value pairs for one base name and locale, written in properties file format in the order
 * keys were first set.
 */
public class NamedProperties {
  public static final String  FILE_EXTENSION = ".properties"; //$NON-NLS-1$

  private static final long   serialVersionUID = 8280388155033687211L;
  private static final String EMPTY_STRING = ""; //$NON-NLS-1$
  private static final String NEW_LINE = System.getProperty("line.separator");
  private static final char   EQUAL_SIGN = '=';

  private String              baseName;
  private Locale              locale;
  private Map<String, String> properties;

  // for list the properties in the order of "keyOrders"
  private List<String>        keyOrders;

  /**
   * Creates the specified named properties.
   * 
   * @param baseName
   *          - The name before _[locale] and .properties.
   * @param locale
   *          - The locale for these properties.
   */
  public NamedProperties(String baseName, Locale locale) {
    this.baseName = baseName;
    this.locale = locale;

    properties = new HashMap<String, String>();
    keyOrders = new ArrayList<String>();
  }

  /**
   * Returns the file name.
   * 
   * @return the file name.
   */
  public String getName() {
    // For example, base name "app" with Locale.GERMANY gives "app_de_DE.properties", and
    // Locale.ROOT gives "app.properties".
    StringBuilder sb = new StringBuilder(baseName);
    String localeString = locale.toString();

    if (localeString != null && !(localeString.equals(EMPTY_STRING))) {
      sb.append('_').append(localeString);
    }

    sb.append(FILE_EXTENSION);

    return sb.toString();
  }

  /**
   * Set the property value for the given key.
   * 
   * @param key
   *          - The key value, example "testKey"
   * @param value
   *          - The value for the given key.
   */
  public void setProperty(String key, String value) {
    // Keys are trimmed. Setting a key again replaces its value but keeps its first position in the
    // output.
    key = key.trim();

    properties.put(key, value);
    if (!keyOrders.contains(key)) {
      keyOrders.add(key);
    }
  }

  /**
   * Get the property value for the given key.
   * 
   * @param key
   *          - The key value, example <tt>testKey</tt>.
   * @return The value for the given key. <tt>null</tt> if not found.
   */
  public String getProperty(String key) {
    key = key.trim();

    return properties.get(key);
  }

  /**
   * Get the {@link Locale} for this properties.
   * 
   * @return The {@link Locale} for this properties.
   */
  public Locale getLocale() {
    return this.locale;
  }

  /**
   * Outputs the properties in property file format, one line per key.<br>
   * Example: <tt>[Key]=[Value]</tt>
   */
  @Override
  public String toString() {
    // The output starts with a line separator. Keys are written as they are, without escaping.
    StringBuilder sb = new StringBuilder(NEW_LINE);

    for (String key : keyOrders) {
      formatLine(sb, key, unicodeEscaped(properties.get(key)));
    }

    return sb.toString();
  }

  private void formatLine(StringBuilder sb, String key, String value) {
    if (value == null) {
      value = EMPTY_STRING;
    }

    sb.append(key).append(EQUAL_SIGN).append(value).append(NEW_LINE);
  }

  /**
   * Loads the properties from the given input stream.
   * 
   * @param inputStream
   *          - The input stream of the properties file.
   * @throws IOException
   */
  public void load(InputStream inputStream) throws IOException {
    Properties props = new Properties();

    props.load(inputStream);

    // Properties iterates in hash order, so loaded keys do not keep their file order. Keys already
    // set keep their position.
    for (Map.Entry<Object, Object> entry : props.entrySet()) {
      String key = entry.getKey().toString();
      String value = entry.getValue().toString();

      setProperty(key, value);
    }
  }

  private String unicodeEscaped(String value) {
    if (value == null) {
      return EMPTY_STRING;
    }

    StringBuilder sb = new StringBuilder();
    int strlen = value.length();
    
    for (int i = 0; i < strlen; i++) {
      char ch = value.charAt(i);
      // Only a leading space is escaped, so a reader does not strip it as separator whitespace.
      if (i == 0 && ch == ' ') {
        sb.append("\\ ");
      } else {
        sb.append(unicodeEscaped(ch));
      }
    }

    return sb.toString();
  }

  private String unicodeEscaped(char ch) {
    final String SLASH = "\\";
    if (ch == '\\') {
      return SLASH + SLASH;
    } else if (ch == '\n') {
      return SLASH + "n";
    } else if (ch == '\r') {
      return SLASH + "r";
    } else if (ch == '\t') {
      return SLASH + "t";
    } else if (ch == '\f') {
      return SLASH + "f";
    } else if (ch < 0x007F) {
      return String.valueOf(ch);
    } else if (ch < 0x0100) {
      return SLASH + "u00" + Integer.toHexString(ch);
    } else if (ch < 0x1000) {
      return SLASH + "u0" + Integer.toHexString(ch);
    }
    return SLASH + "u" + Integer.toHexString(ch);
  }
}
