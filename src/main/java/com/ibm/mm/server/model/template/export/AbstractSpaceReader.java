package com.ibm.mm.server.model.template.export;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * AbstractSpaceReader is the base class for building the source space file entry of template.xml.
 * 
 * 
 */
public abstract class AbstractSpaceReader extends XMLFilterImpl
{
	private static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+System.getProperty("line.separator");

	@Override
	public final void parse(InputSource input) throws SAXException, IOException 
	{

		if( !(input instanceof SpaceInputSource) )
		{
			throw new SAXException("SpaceInputSource is required for this reader!");
		}
		
		generateSAXEvents( (SpaceInputSource) input );
		
	}

	/**
	 * Subclass must implement this method to generate SAX events according to corresponding schema.
	 * 
	 * @param input the SpaceInputSource
	 * @throws SAXException
	 */
	protected abstract void generateSAXEvents(SpaceInputSource input) throws SAXException;

	/**
	 * Generate XML file from given <code>MySpace</code>. 
	 * 
	 * @param space the MySpace
	 * @return XML in byte array
	 * @throws TransformerException
	 * @throws IOException
	 */
	public byte[] generateXML(MySpace space) throws TransformerException, IOException 
	{
		
		TransformerFactory tFactory = TransformerFactory.newInstance();
		try
		{
			tFactory.setAttribute("indent-number",4); 
		}
		catch(IllegalArgumentException e)
		{
			// Not every TransformerFactory supports this attribute.
		}		
		
		Transformer transformer = tFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");

		// We will add it on our own.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		
		transformer.setErrorListener(new ErrorListener(){

			public void warning(TransformerException exception)
					throws TransformerException {
				
			}

			public void fatalError(TransformerException exception)
					throws TransformerException {
				throw new TransformerException(exception);
				
			}

			public void error(TransformerException exception)
					throws TransformerException {
				throw new TransformerException(exception);
			}});
		SAXSource transformSource = new SAXSource(this,new SpaceInputSource(space));

		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		OutputStreamWriter out = new OutputStreamWriter(bao,"UTF-8");
		// The declaration is required, but no way to do from Transformer.
		out.write(XML_DECLARATION);
	
		transformer.transform(transformSource, new StreamResult(out));
			
		return bao.toByteArray();		
	}
}
