// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence;

import com.ibm.mashups.ModifiableObjectID;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.Group;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.account.AccountStore;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/** The in-memory data store: one table per record kind (held by each home), records handed out as copies. */
public final class MemoryStore {

	/** Object ids of the store: compared by identifier. */
	public static final class Oid implements ModifiableObjectID {
		private final String id;
		private String name;

		public Oid(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public static Oid of(ObjectID o) {
			return o == null ? null : new Oid(o.getIdentifier(), o.getUniqueName());
		}

		public String getIdentifier() {
			return id;
		}

		public String getUniqueName() {
			return name;
		}

		public void setUniqueName(String name) {
			this.name = name;
		}

		public boolean equals(Object o) {
			return o instanceof ObjectID && same(this, (ObjectID) o);
		}

		public int hashCode() {
			return id == null ? 0 : id.hashCode();
		}

		public String toString() {
			return "[" + id + ", " + name + "]";
		}
	}

	public static final IdentificationService IDS = new IdentificationService() {
		public ObjectID generateID() {
			return new Oid(UUID.randomUUID().toString(), null);
		}

		public ObjectID generateID(String type, String uniqueName) {
			return new Oid(type, uniqueName);
		}
	};

	public static <T> Map<String, T> table() {
		return new ConcurrentHashMap<String, T>();
	}

	public static String key(ObjectID o) {
		return o == null ? null : o.getIdentifier();
	}

	public static boolean same(ObjectID a, ObjectID b) {
		return a != null && b != null && a.getIdentifier() != null && a.getIdentifier().equals(b.getIdentifier());
	}

	/** Identifiers of a user and of the groups it belongs to (the user's account is noted on the way). */
	public static Set<String> principals(User user, List groups) {
		Set<String> ids = new LinkedHashSet<String>();
		if (user != null) {
			ids.add(user.getObjectID().getIdentifier());
			AccountStore.seen(user);
		}
		if (groups != null)
			for (Object g : groups)
				ids.add(((Group) g).getObjectID().getIdentifier());
		return ids;
	}

	/** A copy of the stored record, or null. */
	public static <T extends Rec> T get(Map<String, T> table, ObjectID id) {
		T r = id == null || id.getIdentifier() == null ? null : table.get(id.getIdentifier());
		return r == null ? null : r.<T>copy();
	}

	/** Copies of the stored records that match, in the order of their creation. */
	public static <T extends Rec> List<T> select(Map<String, T> table, Predicate<T> p) {
		List<T> result = new ArrayList<T>();
		for (T r : table.values())
			if (p.test(r))
				result.add(r.<T>copy());
		result.sort((a, b) -> Long.compare(a.serial, b.serial));
		return result;
	}

	private static long serials;

	private static synchronized long nextSerial() {
		return ++serials;
	}

	private static Object dup(Object v) {
		if (v instanceof Rec)
			return ((Rec) v).copy();
		if (v instanceof Oid)
			return new Oid(((Oid) v).id, ((Oid) v).name);
		if (v instanceof byte[])
			return ((byte[]) v).clone();
		if (v instanceof Map) {
			Map<Object, Object> m = new LinkedHashMap<Object, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
				m.put(e.getKey(), dup(e.getValue()));
			return m;
		}
		if (v instanceof Collection) {
			Collection<Object> c = v instanceof Set ? new LinkedHashSet<Object>() : new ArrayList<Object>();
			for (Object o : (Collection<?>) v)
				c.add(dup(o));
			return c;
		}
		return v;
	}

	/**
	 * A stored record. store() writes a copy into the record's table, delete() removes it; what the homes hand out
	 * are copies, so changes take effect on store() only. The common fields of the record kinds live here.
	 */
	public abstract static class Rec implements Cloneable, Resource {
		public ObjectID oid;
		public ObjectID user;
		public Date created;
		public Date lastModified;
		public long serial;
		public Map<String, String> meta = new LinkedHashMap<String, String>();
		public Map<Locale, String> titles = new LinkedHashMap<Locale, String>();
		public Map<Locale, String> descriptions = new LinkedHashMap<Locale, String>();
		public byte[] content;

		/** The table this record is stored in. */
		@SuppressWarnings("rawtypes")
		protected abstract Map home();

		/** The key of the record in its table. */
		protected String key() {
			return MemoryStore.key(oid);
		}

		@SuppressWarnings("unchecked")
		public <T extends Rec> T copy() {
			try {
				Rec c = (Rec) clone();
				for (Class<?> k = getClass(); k != Object.class; k = k.getSuperclass())
					for (Field f : k.getDeclaredFields())
						if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
							f.setAccessible(true);
							f.set(c, dup(f.get(c)));
						}
				return (T) c;
			} catch (ReflectiveOperationException | CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}

		@SuppressWarnings("unchecked")
		public void store() throws DataBackendException, ConcurrentModificationException {
			if (key() == null)
				throw new DataBackendException("RECORD_WITHOUT_KEY", null, null);
			Date now = new Date();
			if (created == null)
				created = now;
			lastModified = now;
			if (serial == 0)
				serial = nextSerial();
			home().put(key(), copy());
		}

		public void delete() throws DataBackendException {
			if (key() != null)
				home().remove(key());
		}

		public ObjectID getObjectID() {
			return oid;
		}

		public void setObjectID(ObjectID id) {
			oid = Oid.of(id);
		}

		public ObjectID getUser() {
			return user;
		}

		public void setUser(ObjectID id) {
			user = Oid.of(id);
		}

		public Date getCreated() {
			return created;
		}

		public void setCreated(Date d) {
			created = d;
		}

		public Date getLastModified() {
			return lastModified;
		}

		public void setLastModified(Date d) {
			lastModified = d;
		}

		public Map<String, String> getMetaData() {
			return meta;
		}

		public void setMetaData(String name, String value) {
			put(meta, name, value);
		}

		public void removeAllMetaDatas() {
			meta.clear();
		}

		public Collection<Locale> getLocales() {
			Set<Locale> l = new LinkedHashSet<Locale>(titles.keySet());
			l.addAll(descriptions.keySet());
			return l;
		}

		public void removeLocales() {
			titles.clear();
			descriptions.clear();
		}

		public String getTitle(Locale l) {
			return titles.get(l);
		}

		public void setTitle(Locale l, String s) {
			put(titles, l, s);
		}

		public String getDescription(Locale l) {
			return descriptions.get(l);
		}

		public void setDescription(Locale l, String s) {
			put(descriptions, l, s);
		}

		protected static <K> void put(Map<K, String> m, K k, String v) {
			if (v == null)
				m.remove(k);
			else
				m.put(k, v);
		}

		public InputStream getInputStream() {
			return new ByteArrayInputStream(content == null ? new byte[0] : content);
		}

		public Reader getReader() {
			return new InputStreamReader(getInputStream(), StandardCharsets.UTF_8);
		}

		/** Writing ends with close(), which keeps the content and stores the record. */
		public OutputStream getOutputStream() {
			return new ByteArrayOutputStream() {
				private boolean closed;

				public void close() throws IOException {
					if (closed)
						return;
					closed = true;
					content = toByteArray();
					try {
						store();
					} catch (Exception e) {
						throw new IOException(e);
					}
				}
			};
		}

		public Writer getWriter() {
			return new OutputStreamWriter(getOutputStream(), StandardCharsets.UTF_8);
		}
	}
}
