/*
 * Tests the template model provider by building zip bytes in memory and handing them to a template
 * controller through an import context that returns those bytes. The first test runs the full
 * store cycle: create, insert and commit, then read back, list and delete, each time through a
 * model from a new request. The second test checks which zip entries become per-locale titles and
 * descriptions, reading the node returned by create without committing it. The third test checks
 * that content the verifier refuses fails at create with a fixed cause message.
 */
package com.ibm.mm.server.model.template;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.TemplateModel;
import com.ibm.mashups.model.TemplateModelController;
import com.ibm.mashups.template.TemplateImportCreateContext;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mm.server.model.ModelTestSupport;
import com.ibm.mm.server.model.template.exceptions.CannotInstantiateModifiableTemplateException;

public class TemplateModelTest extends ModelTestSupport {

	/** A zip of the given entries: name, content, name, content, ... */
	static byte[] zip(String... entries) throws Exception {
		// Entries must come in name/content pairs; an odd count throws
		// ArrayIndexOutOfBoundsException when reading the missing content.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		for (int i = 0; i < entries.length; i += 2) {
			zip.putNextEntry(new ZipEntry(entries[i]));
			// Content is written as UTF-8, so non-ASCII text such as an umlaut keeps its
			// characters in the zip.
			zip.write(entries[i + 1].getBytes("UTF-8"));
			zip.closeEntry();
		}
		// Closing writes the zip's central directory; without it the returned bytes would not read
		// as a complete zip.
		zip.close();
		return out.toByteArray();
	}

	static TemplateImportCreateContext content(final byte[] content) {
		// The anonymous context hands back the captured array itself on each call.
		return new TemplateImportCreateContext() {
			public byte[] getTemplateContent() {
				return content;
			}
		};
	}

	@Test
	public void storeListFindAndDeleteATemplateFromZipContent() throws Exception {
		String user = newUser("tpl");
		TemplateModelProviderImpl templates = provider("template");
		byte[] content = zip("template.xml", "<template/>", "nls.properties", "title=Root",
				"nls_en.properties", "title=Sales\ndescription=Sales space", "nls_de.properties", "title=Verkauf");
		// The controller wraps the user's current template model; create, insert and commit must
		// run in that order before a new model can find the node.
		TemplateModelController c = templates.createTemplateModelController(request(user), null, templates.getTemplateModel(request(user), null));
		TemplateNode node = (TemplateNode) c.create(TemplateNode.class, content(content));
		c.insert(node, null);
		c.commit();
		ObjectID id = node.getObjectID();

		// A model from a fresh request, so the reads below go through the stored data rather than
		// the controller.
		TemplateModel back = templates.getTemplateModel(request(user), null);
		TemplateNode read = (TemplateNode) back.getLocator().findByID(id);
		assertArrayEquals(content, read.getContent());
		assertEquals("Sales", read.getTitle(Locale.ENGLISH));
		assertEquals("Sales space", read.getDescription(Locale.ENGLISH));
		assertEquals("Verkauf", read.getTitle(Locale.GERMAN));
		// The German file has no description line, so the result is null; it is not filled from
		// the English file or the root file.
		assertNull(read.getDescription(Locale.GERMAN));
		// Only nls_en and nls_de count; nls.properties carries no locale and adds none.
		assertEquals(2, read.getLocales().size());
		boolean listed = false;
		// Iterating the model yields every stored template; the OR keeps the flag true once the id
		// is seen.
		for (Object o : back)
			listed |= id.equals(((TemplateNode) o).getObjectID());
		assertTrue(listed);

		// Deletion uses a new controller on a new model, and the lookup after its commit must
		// return null.
		c = templates.createTemplateModelController(request(user), null, templates.getTemplateModel(request(user), null));
		c.delete(c.getLocator().findByID(id));
		c.commit();
		assertNull(templates.getTemplateModel(request(user), null).getLocator().findByID(id));
	}

	@Test
	public void onlyNlsFilesWithALocaleGiveTitlesAndDescriptions() throws Exception {
		TemplateModelProviderImpl templates = provider("template");
		String user = newUser("tpl");
		TemplateModelController c = templates.createTemplateModelController(request(user), null, templates.getTemplateModel(request(user), null));
		// Of these entries only nls_pt_BR and nls_de qualify: nls.properties has no locale,
		// texts_fr has the wrong prefix and nls_fr.txt the wrong extension.
		TemplateNode node = (TemplateNode) c.create(TemplateNode.class, content(zip("nls_pt_BR.properties", "title=Vendas\ndescription=Vendas e pedidos",
				"nls.properties", "title=Root", "texts_fr.properties", "title=Ventes", "nls_fr.txt", "title=Ventes",
				"nls_de.properties", "# NLS_ENCODING=UNICODE\ntitle=Verk\\u00e4ufe", "template.xml", "<template/>")));
		// Both sides are sets, so the locale order does not matter, only that exactly pt_BR and de
		// are present.
		assertEquals(new java.util.HashSet<Locale>(Arrays.asList(new Locale("pt", "BR"), Locale.GERMAN)), new java.util.HashSet<Object>(node.getLocales()));
		assertEquals("Vendas", node.getTitle(new Locale("pt", "BR")));
		assertEquals("Vendas e pedidos", node.getDescription(new Locale("pt", "BR")));
		assertEquals("Verk\u00e4ufe", node.getTitle(Locale.GERMAN));
		assertNull(node.getDescription(Locale.GERMAN));
	}

	@Test
	public void zipContentTheVerifierRefusesIsNotStored() throws Exception {
		TemplateModelProviderImpl templates = provider("template");
		String user = newUser("tpl");
		// Two refused inputs: a zip with no template.xml at its top level (one name differs, one
		// copy sits in a folder), and bytes that are not a zip.
		for (byte[] bad : Arrays.asList(zip("nls_en.properties", "title=T", "templates.xml", "<t/>", "x/template.xml", "<t/>"),
				"not a zip".getBytes("UTF-8"))) {
			// Each attempt gets its own controller so that a failed create does not carry over to
			// the next one.
			TemplateModelController c = templates.createTemplateModelController(request(user), null, templates.getTemplateModel(request(user), null));
			try {
				c.create(TemplateNode.class, content(bad));
				// Reached only if create returns normally, which the test counts as a failure.
				fail();
			} catch (CannotInstantiateModifiableTemplateException e) {
				assertEquals("Not a template!", e.getCause().getMessage());
			}
		}
	}
}
