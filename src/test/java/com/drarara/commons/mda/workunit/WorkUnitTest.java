/*
 * Defines three domain classes, Folder, Doc and Tag, whose annotated getters make up the model
 * that newDomain maps to tables in a fresh in-memory database. The other tests build their domains
 * through newDomain and these classes. The tests here open work units on a realm, change objects
 * through the unit's ObjMgr, persist, then open another unit to see what the database holds. They
 * cover nested units that pass changes back only on persist, cascading removal and its vetoes,
 * reloads after another unit's changes, a conflicting persist, nested property events, and the
 * dirty notifications of WorkUnitMgr.
 */
package com.drarara.commons.mda.workunit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.core.AbstractMDADomain;
import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;
import com.drarara.commons.mda.objmgr.exception.ObjMgrVetoedException;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Work units over a database: persist and reload, nested units, removal rules, concurrent changes
 * and property events.
 */
public class WorkUnitTest {

	/**
	 * Stored as the kind property, and filters may name its constants as strings.
	 */
	public enum Kind { NOTE, LETTER }

	/**
	 * Property values live in the base class under string keys: getters read them with get or
	 * getRef, and setters write them with set or setRef.
	 */
	public static class Folder extends AbstractDomainSubject {
		public Folder(ObjMgr pObjMgr) { super(pObjMgr); }
		@MdaProp(mandatory = true) public String getName() { return (String) get("name"); }
		public void setName(String p) { set("name", p); }
		/**
		 * docs has no annotation of its own. It is the inverse list of Doc's FolderHasDocs
		 * reference, so a doc joins it when its folder is set.
		 */
		public List<Doc> getDocs() { return getRefList("docs"); }
		/**
		 * Declared to depend on docs, so a change to that list also fires an event for docCount.
		 */
		@ComputedProperty(dependencies = "docs") public int getDocCount() { return getDocs().size(); }
		/**
		 * The new doc is created in the same object manager and joins the list through setFolder,
		 * not by adding to docs directly.
		 */
		public Doc addDoc(String pName) { Doc d = new Doc(getObjMgr()); d.setName(pName); d.setFolder(this); return d; }
	}

	public static class Doc extends AbstractDomainSubject {
		public Doc(ObjMgr pObjMgr) { super(pObjMgr); }
		@MdaProp public String getName() { return (String) get("name"); }
		public void setName(String p) { set("name", p); }
		@MdaProp public Kind getKind() { return (Kind) get("kind"); }
		public void setKind(Kind p) { set("kind", p); }
		/**
		 * No setter is declared here. The tests read positions 0, 1 and 2 for successive docs of
		 * one folder.
		 */
		@MdaProp public Integer getPosInParent() { return (Integer) get("posInParent"); }
		/**
		 * Ownership makes the folder the doc's owner. Removing the folder removes its docs, and
		 * docs is the list on Folder that mirrors this reference.
		 */
		@MdaRef(name = "FolderHasDocs", type = RefType.OWNERSHIP_PROP, inverse = "docs")
		public Folder getFolder() { return getRef("folder"); }
		public void setFolder(Folder p) { setRef("folder", p); }
		/**
		 * Nullable: removing the tag sets this reference back to null instead of blocking the
		 * removal.
		 */
		@MdaRef(name = "DocHasTag", type = RefType.NULLABLE_PROP) public Tag getTag() { return getRef("tag"); }
		public void setTag(Tag p) { setRef("tag", p); }
		/**
		 * Mandatory: a referenced folder cannot be removed while a doc still points to it, and a
		 * doc without an author is reported by the consistency check and by validation.
		 */
		@MdaRef(name = "DocHasAuthor", type = RefType.MANDATORY_PROP) public Folder getAuthor() { return getRef("author"); }
		public void setAuthor(Folder p) { setRef("author", p); }
	}

	public static class Tag extends AbstractDomainSubject {
		public Tag(ObjMgr pObjMgr) { super(pObjMgr); }
		@MdaProp public String getName() { return (String) get("name"); }
		public void setName(String p) { set("name", p); }
	}

	/**
	 * A fresh unqualified realm for each test, set by createDatabase.
	 */
	private IMDARealm mRealm;

	/**
	 * @return a domain of the classes above over a new in-memory database in PostgreSQL mode, its
	 *         tables created from its mapping
	 */
	public static AbstractMDADomain newDomain(final boolean pQualified) throws Exception {
		JdbcDataSource ds = new JdbcDataSource();
		// nanoTime gives each call its own database, and DB_CLOSE_DELAY=-1 keeps the in-memory
		// database, with the tables created below, alive after its last connection closes.
		ds.setURL("jdbc:h2:mem:mda" + System.nanoTime() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1");
		MetaModel meta = new MetaModel("test.domain", List.of(Folder.class, Doc.class, Tag.class));
		// The anonymous subclass only fixes isQualified, and the supplier always hands out the
		// same data source.
		AbstractMDADomain domain = new AbstractMDADomain("test.domain", meta, () -> ds) {
			@Override
			public boolean isQualified() {
				return pQualified;
			}
		};
		ModelMapper mapper = domain.getDomainMetaData().getModelMapper();
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			// Runs the DDL for each root class in the mapper's table map before returning, so
			// callers can use the domain at once.
			for (Class<?> root : mapper.getTables().keySet()) {
				st.execute(mapper.createTableDDL(root));
			}
		}
		return domain;
	}

	@BeforeEach
	void createDatabase() throws Exception {
		mRealm = newDomain(false).getRealm((String) null);
	}

	@Test
	void persistedObjectsComeBackWithValuesReferencesAndOrder() {
		try (IWorkUnit wu = mRealm.createWorkUnit("alice")) {
			Folder f = new Folder(wu.getObjMgr());
			f.setName("F");
			// b is added before a, so it comes back first in the folder's docs after persist and
			// reload.
			Doc b = f.addDoc("b");
			f.addDoc("a").setKind(Kind.LETTER);
			b.setAuthor(f);
			assertTrue(wu.isDirty());
			wu.persist();
			assertTrue(!wu.isDirty() && b.isPersisted());
		}
		try (IWorkUnit wu = mRealm.createWorkUnit("bob")) {
			Folder f = wu.getObjects(Folder.class, null).get(0);
			assertEquals(List.of("b", "a"), f.getDocs().stream().map(Doc::getName).toList());
			// The property name is matched regardless of case.
			Doc a = wu.getObjects(Doc.class, new PropFilter("Name", "a")).get(0);
			assertEquals(Kind.LETTER, a.getKind());
			// getOwner reaches the folder through the ownership reference, and the creation user
			// is the name alice's unit was opened with.
			assertEquals(f, a.getOwner());
			assertEquals("alice", a.getInternalCreationUser());
			assertEquals(a, wu.getObjectByID(Doc.class, a.getIDValue()));
		}
	}

	@Test
	void nestedUnitChangesReachTheParentOnlyWhenPersisted() {
		try (IWorkUnit wu = mRealm.createWorkUnit("alice")) {
			Folder f = new Folder(wu.getObjMgr());
			f.setName("F");
			// The nested unit works on its own copy of f, so nf's changes stay there until the
			// nested unit persists.
			IWorkUnit nested = wu.getOrCreateNestedWorkUnit();
			Folder nf = nested.getObjectByID(Folder.class, f.getIDValue());
			nf.setName("G");
			nf.addDoc("d");
			assertEquals("F", f.getName());
			// persist copies the nested changes into the parent, and close then detaches the
			// nested unit, so hasNested turns false.
			nested.persist();
			nested.close();
			assertEquals("G", f.getName());
			assertEquals(1, f.getDocs().size());
			assertTrue(!wu.hasNested());

			// Closing without persisting discards H, and the parent keeps G.
			IWorkUnit discarded = wu.getOrCreateNestedWorkUnit();
			discarded.getObjectByID(Folder.class, f.getIDValue()).setName("H");
			discarded.close();
			assertEquals("G", f.getName());
		}
	}

	@Test
	void removalCascadesResetsOptionalReferencesAndIsVetoedByMandatoryOnes() {
		try (IWorkUnit wu = mRealm.createWorkUnit("alice")) {
			Folder f = new Folder(wu.getObjMgr());
			f.setName("F");
			Folder author = new Folder(wu.getObjMgr());
			author.setName("A");
			Tag t = new Tag(wu.getObjMgr());
			Doc d = f.addDoc("d");
			d.setTag(t);
			d.setAuthor(author);
			wu.persist();

			// d's mandatory author reference still points to author, so its removal is vetoed.
			assertThrows(ObjMgrVetoedException.class, () -> wu.getObjMgr().removeObject(author));
			// Removing the tag resets d's nullable tag to null instead of being vetoed.
			wu.getObjMgr().removeObject(t);
			assertNull(d.getTag());
			// Removing f cascades over ownership to d, after which nothing refers to author any
			// more and it can be removed.
			wu.getObjMgr().removeObject(f);
			assertTrue(d.isRemoved());
			wu.getObjMgr().removeObject(author);
			wu.persist();
		}
		try (IWorkUnit wu = mRealm.createWorkUnit("bob")) {
			// Both counts are zero for bob, author folder included.
			assertEquals(0, wu.getObjects(Doc.class, null).size() + wu.getObjects(Folder.class, null).size());
		}
	}

	@Test
	void aNestedUnitRemovingAReferrerAndThenItsTargetPersists() {
		try (IWorkUnit wu = mRealm.createWorkUnit("alice")) {
			Folder f = new Folder(wu.getObjMgr());
			f.setName("F");
			Folder author = new Folder(wu.getObjMgr());
			author.setName("A");
			Doc d = f.addDoc("d");
			d.setAuthor(author);
			IWorkUnit nested = wu.getOrCreateNestedWorkUnit();
			// Removing d first drops author's only referrer, so author's removal in the same
			// nested unit is not vetoed, and persisting passes both removals to the parent.
			nested.getObjMgr().removeObject(nested.getObjectByID(Doc.class, d.getIDValue()));
			nested.getObjMgr().removeObject(nested.getObjectByID(Folder.class, author.getIDValue()));
			nested.persist();
			nested.close();
			assertTrue(d.isRemoved() && author.isRemoved());
		}
	}

	@Test
	void aListReadAgainShowsWhatAnotherUnitStoredOrRemoved() {
		try (IWorkUnit list = mRealm.createWorkUnit("alice")) {
			assertTrue(list.getObjects(Tag.class, null).isEmpty());
			Tag t;
			try (IWorkUnit other = mRealm.createWorkUnit("bob")) {
				t = new Tag(other.getObjMgr());
				t.setName("t");
				other.persist();
			}
			// The list only shows bob's persisted tag after Tag is reloaded, and the second reload
			// likewise drops the tag bob removed.
			list.getObjMgr().reload(Tag.class);
			assertEquals(1, list.getObjects(Tag.class, null).size());
			try (IWorkUnit other = mRealm.createWorkUnit("bob")) {
				other.getObjMgr().removeObject(other.getObjectByID(Tag.class, t.getIDValue()));
				other.persist();
			}
			list.getObjMgr().reload(Tag.class);
			assertTrue(list.getObjects(Tag.class, null).isEmpty());
		}
	}

	@Test
	void aChangeMadeMeanwhileByAnotherUnitIsNotOverwritten() {
		Folder saved;
		try (IWorkUnit wu = mRealm.createWorkUnit("alice")) {
			saved = new Folder(wu.getObjMgr());
			saved.setName("F");
			wu.persist();
		}
		IWorkUnit first = mRealm.createWorkUnit("alice");
		IWorkUnit second = mRealm.createWorkUnit("bob");
		// Both units read the same stored folder before either persists.
		first.getObjectByID(Folder.class, saved.getIDValue()).setName("first");
		second.getObjectByID(Folder.class, saved.getIDValue()).setName("second");
		// The new tag gives second an insert that must not survive its failing persist.
		new Tag(second.getObjMgr()).setName("t");
		// first stores its change first. second's change rests on what it read earlier, so its
		// persist throws IllegalStateException.
		first.persist();
		assertThrows(IllegalStateException.class, second::persist);
		// the failed persist wrote nothing (the tag's insert is rolled back) and keeps the changes
		assertTrue(second.isDirty());
		try (IWorkUnit wu = mRealm.createWorkUnit("carol")) {
			assertTrue(wu.getObjects(Tag.class, null).isEmpty());
		}
		// Looking up a Tag under the folder's ID throws instead of returning null.
		assertThrows(ObjMgrObjectNotFoundException.class, () -> first.getObjectByID(Tag.class, saved.getIDValue()));
	}

	@Test
	void listenersHearNestedPropertiesListsAndComputedNames() {
		try (IWorkUnit wu = mRealm.createWorkUnit("alice")) {
			Folder f = new Folder(wu.getObjMgr());
			f.setName("F");
			Doc d = f.addDoc("d");
			List<NestedPropChangedEvent> events = new ArrayList<>();
			// folder.name follows a path across the reference. displayName is not declared in
			// Folder, yet events for it are expected after the name change.
			wu.registerNestedPropertyListener(events::add, d, "folder.name");
			wu.registerNestedPropertyListener(events::add, f, "docs");
			wu.registerNestedPropertyListener(events::add, f, "displayName");
			wu.registerNestedPropertyListener(events::add, f, "docCount");
			// setName fires folder.name and then displayName, and addDoc then fires docs and
			// docCount, which gives the order checked below.
			f.setName("G");
			Doc e = f.addDoc("e");
			assertEquals(List.of("folder.name", "displayName", "docs", "docCount"),
					events.stream().map(NestedPropChangedEvent::getObservedPropertyName).toList());
			assertEquals("G", events.get(0).getObservedPropertyNewValue());
			// The docs event lists the newly added doc e among its additions.
			assertTrue(events.get(2).getAdditions().contains(e));
		}
	}

	@Test
	void theManagerOfTheUnitsTellsThatOneOfThemPersisted() {
		WorkUnitMgr mgr = new WorkUnitMgr(mRealm);
		List<Object> persisted = new ArrayList<>();
		// Records the string dirty when a unit becomes dirty and the unit itself when it turns
		// clean.
		mgr.addDirtyStatusChangeListener(e -> persisted.add(e.getNewValue() ? "dirty" : e.getSource()));
		try (IWorkUnit navigator = mgr.createWorkUnit("alice"); IWorkUnit editor = mgr.createWorkUnit("alice")) {
			// Only the editor changes, so the list holds one dirty entry followed by the editor
			// after its persist, and the navigator adds nothing.
			new Folder(editor.getObjMgr()).setName("F");
			editor.persist();
			assertEquals(List.of("dirty", editor), persisted);
		}
	}
}
