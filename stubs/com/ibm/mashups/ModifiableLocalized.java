// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups;

import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import java.util.Locale;

public interface ModifiableLocalized extends Localized {
	String setTitle(Locale locale, String title) throws CannotModifyPropertyException;
	String setDescription(Locale locale, String description) throws CannotModifyPropertyException;
	boolean setTitles(Localized source) throws CannotModifyPropertyException;
	boolean setDescriptions(Localized source) throws CannotModifyPropertyException;
}
