/*
 * Declares an empty type for preference set roots; its only member is the licence notice constant,
 * so it adds no behaviour of its own.
 */
package com.ibm.mm.server.model.preference;

public interface PreferenceSetRoot {

    final static String COPYRIGHT =
        "Licensed Materials - Property of Acme Software, , "+
        "(C) 5724-U69 Copyright Acme Software Ltd. 2008" + 
        " - All Rights reserved. US Government Users Restricted Rights - Use, duplication "+
        "or disclosure restricted by GSA ADP Schedule Contract with Acme Software Ltd."; //$NON-NLS-1$
    

}
