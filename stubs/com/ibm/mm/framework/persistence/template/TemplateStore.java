// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.template;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.template.TemplateType;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.MemoryStore;
import com.ibm.mm.framework.persistence.MemoryStore.Rec;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Templates keyed by id; they carry no owner, so every user sees all of them. */
public class TemplateStore implements TemplateInstanceHome {
	public static final Map<String, TemplateRec> TEMPLATES = MemoryStore.table();

	public static class TemplateRec extends Rec implements TemplateInstance {
		public TemplateType type;

		protected Map home() {
			return TEMPLATES;
		}

		public TemplateType getTemplateType() {
			return type;
		}

		public void setTemplateType(TemplateType t) {
			type = t;
		}

		public byte[] getContent() {
			return content;
		}

		public void setContent(byte[] c) {
			content = c;
		}
	}

	public TemplateInstance create() {
		return new TemplateRec();
	}

	public TemplateInstance find(User user, List membership, ObjectID id) {
		return MemoryStore.get(TEMPLATES, id);
	}

	public Iterator getAllTemplateInstancesByOwner(User user, List membership) {
		return MemoryStore.select(TEMPLATES, t -> true).iterator();
	}
}
