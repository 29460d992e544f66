// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.preference.exceptions;

import com.ibm.mashups.exceptions.CannotInsertNodeException;

public class WrongPreferenceSetLevelException extends CannotInsertNodeException {
}
