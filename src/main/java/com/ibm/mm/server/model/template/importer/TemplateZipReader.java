/*
 * Unpacks an uploaded archive into memory and decides which kind of import it is. parseZip must
 * run first: it reads every entry into one of two maps, then checks the entry names and sets
 * outFlag, which getXMLData uses to pick the main document. The other getters return a named XML
 * entry or the property map, with null when the entry is absent.
 */
package com.ibm.mm.server.model.template.importer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TemplateZipReader {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	private HashMap<String,byte[]> xmlEntrys;
	private HashMap<String,byte[]> propertyEntrys;

	public static final int BUFFER_SIZE = 2048;
	
	public static final String SPACE_ZIP_FILE = "space";
	public static final String TEMPLATE_ZIP_FILE = "template";
	public static final String PAGE_ZIP_FILE = "page";
	private String outFlag; //Inner flag set to specify which kind of zip file imported now.
	
	/**
	 * Each call replaces both maps, so results from an earlier archive are discarded; an entry
	 * name that appears twice keeps the later content.
	 */
	public void parseZip(byte[] zipData, boolean isSpace) throws IOException{
		xmlEntrys = new HashMap<String,byte[]>();
		propertyEntrys = new HashMap<String,byte[]>();
		
		InputStream is = new ByteArrayInputStream(zipData);
		ZipInputStream zis = new ZipInputStream(is);
		ZipEntry zipEntry = null;
		if(zis.available() > 0){
			while((zipEntry = zis.getNextEntry()) != null){ 
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int count;
				byte[] buffer = new byte[BUFFER_SIZE]; 
				while ((count = zis.read(buffer, 0, BUFFER_SIZE)) != -1) { 
					baos.write(buffer, 0, count); 
				}
				// Any name containing .properties in any case goes to the property map, for
				// example Strings_DE.PROPERTIES; everything else, folder entries included, lands
				// in the XML map.
				if(zipEntry.getName().toLowerCase().indexOf(".properties") > -1){
					propertyEntrys.put(zipEntry.getName(), baos.toByteArray());
				}else{
					xmlEntrys.put(zipEntry.getName(), baos.toByteArray());
				}
				
				baos.close();
			}
		}

		checkZipContentsValid(isSpace);
	}
	
	/*some restriction for zip file*/
	private void checkZipContentsValid(boolean isSpace) throws IOException {
		Set<String> names = xmlEntrys.keySet();
		
		// Names must match exactly at the archive root, so a template.xml inside a folder does not
		// count.
		if(!(names.contains("application-instance.xml")) && !(names.contains("template.xml")) && !(names.contains("topology-template.xml"))){
			throw new IOException("Not a template or a space or a page!");
		}
		
		if(isSpace && names.contains("topology-template.xml")){
			throw new IOException("Cannot import a page as a space.");
		}
		
		if(!isSpace && !names.contains("topology-template.xml")){
			throw new IOException("Cannot import a space as a page.");
		}
		
		
		// When several main files are present the first match wins, so a page import holding both
		// topology-template.xml and template.xml is flagged as a template.
		if (names.contains("application-instance.xml"))
			this.outFlag = SPACE_ZIP_FILE;
		else if (names.contains("template.xml"))
			this.outFlag = TEMPLATE_ZIP_FILE;
		else if (names.contains("topology-template.xml"))
			this.outFlag = PAGE_ZIP_FILE;
		
	}
	
	public byte[] getXMLData(){
		if(this.PAGE_ZIP_FILE.equalsIgnoreCase(outFlag)){
			return xmlEntrys.get("topology-template.xml");
		}else if(this.TEMPLATE_ZIP_FILE.equalsIgnoreCase(outFlag)){
			return xmlEntrys.get("template.xml");
		}else{
			return xmlEntrys.get("application-instance.xml");
		}
	}
	
	public byte[] getTemplateMetadata(){
		return xmlEntrys.get("template-metadata.xml");
	}
	
	public byte[] getResourceBinding(){
		return xmlEntrys.get("resource-binding.xml");
	}
	
	public HashMap<String,byte[]> getProperties(){
		return propertyEntrys;
	}
	
	public String getOutFlag() {
		return outFlag;
	}
	
	
}
