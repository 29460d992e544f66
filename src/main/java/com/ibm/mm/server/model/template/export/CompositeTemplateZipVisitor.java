/*
 * Combines zip-entry visitors into one: an entry is accepted when any added visitor accepts it,
 * and visiting hands the entry and its bytes to every visitor in order of addition.
 */
package com.ibm.mm.server.model.template.export;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

public final class CompositeTemplateZipVisitor implements TemplateZipVisitor
{

	private List<TemplateZipVisitor> vistors = new ArrayList<TemplateZipVisitor>();


	public boolean satisfy(ZipEntry entry)
	{
		for(TemplateZipVisitor v : vistors)
		{
			if( v.satisfy(entry) )
			{
				return true;
			}
		}
		
		return false;
	}


	public void visit(ZipEntry entry, byte[] byteArray) throws IOException
	{
		for(TemplateZipVisitor v : vistors)
		{
			// Each visitor's own satisfy is not consulted here, so every visitor sees every entry.
			v.visit(entry, byteArray);
		}
		
	}


	public void addVisitor(TemplateZipVisitor visitor)
	{
		vistors.add(visitor);
	}
	
	
}
