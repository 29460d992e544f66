package com.ibm.mm.server.plugin;

/** Test data: a persistence provider contributed by src/test/resources/plugin.xml. */
public class TestPersistenceHandlerProvider implements PersistenceHandlerProvider {
}
