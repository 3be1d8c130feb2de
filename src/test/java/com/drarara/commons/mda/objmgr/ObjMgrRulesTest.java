/*
 * Runs object-manager rules against WorkUnitTest's domain and in-memory database. The tests cover
 * property filters inside a work unit, copying a Doc through value processors, the consistency
 * check after a raw SQL insert, validation of an owner and the objects it owns, and copying then
 * deleting a qualified realm. Each test builds a new domain, so no data passes from one test to
 * another.
 */
package com.drarara.commons.mda.objmgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.core.AbstractMDADomain;
import com.drarara.commons.mda.objmgr.copy.ObjMgrCopier;
import com.drarara.commons.mda.objmgr.copy.PosInParentValueProcessor;
import com.drarara.commons.mda.objmgr.copy.UniquePropInOwnerValueProcessor;
import com.drarara.commons.mda.validation.ValidationCrawlerService;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitTest;
import com.drarara.commons.mda.workunit.WorkUnitTest.Doc;
import com.drarara.commons.mda.workunit.WorkUnitTest.Folder;
import com.drarara.commons.mda.workunit.WorkUnitTest.Kind;
import com.drarara.commons.mda.workunit.WorkUnitTest.Tag;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import com.drarara.commons.validation.ValidationContext;

import org.junit.jupiter.api.Test;

/**
 * Filters, copies, validation, the consistency check and the copy of qualified realms.
 */
class ObjMgrRulesTest {

	@Test
	void filtersCompareByOperatorTypeAndReference() throws Exception {
		// newDomain(false) builds an unqualified domain, whose realm is fetched here with a null
		// name. The qualified test at the end uses named realms instead.
		try (IWorkUnit wu = WorkUnitTest.newDomain(false).getRealm((String) null).createWorkUnit("alice")) {
			Folder f = new Folder(wu.getObjMgr());
			Doc a = f.addDoc("Alpha");
			a.setKind(Kind.LETTER);
			Doc b = f.addDoc("beta");
			// Kind is matched regardless of case, and the enum property compares equal to its
			// constant's name given as a string.
			assertEquals(List.of(a), wu.getObjects(Doc.class, new PropFilter("Kind", "LETTER")));
			// LIKE matches Alpha with al% but not beta, so the comparison ignores case.
			assertEquals(List.of(a), wu.getObjects(Doc.class, new PropFilter("name", PropFilter.Operator.LIKE, "al%")));
			// Only b is expected above 0, which shows that a, added first, sits at position 0 and
			// b after it.
			assertEquals(List.of(b), wu.getObjects(Doc.class, new PropFilter("posInParent", PropFilter.Operator.GREATER, 0L)));
			// A reference property is compared with the object itself. Both docs match and come
			// back in insertion order.
			assertEquals(List.of(a, b), wu.getObjects(Doc.class, new PropFilter("folder", f)));
			// IN takes an array of values. The OR of name beta and kind LETTER covers both docs,
			// still in insertion order.
			assertEquals(List.of(a, b), wu.getObjects(Doc.class,
					new OrFilter(new PropFilter("name", PropFilter.Operator.IN, new String[] { "beta" }), new PropFilter("kind", Kind.LETTER))));
		}
	}

	@Test
	void aCopyGetsItsOwnNameAndPositionAndKeepsOuterReferences() throws Exception {
		try (IWorkUnit wu = WorkUnitTest.newDomain(false).getRealm((String) null).createWorkUnit("alice")) {
			Folder f = new Folder(wu.getObjMgr());
			Tag t = new Tag(wu.getObjMgr());
			Doc d = f.addDoc("d");
			d.setTag(t);
			f.addDoc("e");
			ObjMgrCopier copier = new ObjMgrCopier(wu.getObjMgr().getMetaModel(), wu.getObjMgr());
			// The name processor makes the copy's name unique among its owner's docs. d is taken,
			// so the copy becomes d_1.
			copier.addValueCopyProcessor("name", Set.of(Doc.class), new UniquePropInOwnerValueProcessor(wu));
			// The position processor puts the copy after d (0) and e (1), giving 2.
			copier.addValueCopyProcessor("posInParent", Set.of(Doc.class), new PosInParentValueProcessor(wu));
			// Only d is listed, so the folder and the tag are not copied. The copy points to the
			// same tag and joins f's docs, which makes three.
			Doc copy = (Doc) copier.copy(List.of(new ObjMgrCopier.CopyElement(Doc.class, d.getIDValue()))).get(0);
			assertEquals("d_1", copy.getName());
			assertEquals(Integer.valueOf(2), copy.getPosInParent());
			assertEquals(t, copy.getTag());
			assertEquals(3, f.getDocs().size());
		}
	}

	@Test
	void theConsistencyCheckFindsDanglingAndMissingMandatoryReferences() throws Exception {
		AbstractMDADomain domain = WorkUnitTest.newDomain(false);
		// A freshly built domain with empty tables passes the full check.
		assertTrue(domain.getConsistencyChecker().checkFull().isEmpty());
		try (Connection c = domain.getDataSource().getConnection();
				PreparedStatement ps = c.prepareStatement("insert into MTA_DOC (UUID, REVISION, CLASSNAME, O_FOLDER) values (?, 0, 'Doc', ?)")) {
			ps.setObject(1, UUID.randomUUID());
			ps.setObject(2, UUID.randomUUID());
			ps.executeUpdate();
		}
		List<String> errors = domain.getConsistencyChecker().checkFull();
		assertEquals(2, errors.size(), errors.toString());
		assertTrue(errors.stream().anyMatch(e -> e.contains("FolderHasDocs")) && errors.stream().anyMatch(e -> e.contains("DocHasAuthor")));
	}

	@Test
	void validationReportsTheMissingMandatoryValuesOfOwnedObjects() throws Exception {
		AbstractMDADomain domain = WorkUnitTest.newDomain(false);
		try (IWorkUnit wu = domain.getRealm((String) null).createWorkUnit("alice")) {
			Folder f = new Folder(wu.getObjMgr());
			Doc d = f.addDoc("d");
			ValidationCrawlerService crawler = new ValidationCrawlerService(domain.getMetaModel(),
					domain.getDomainMetaData().getValidationRegistry(), Locale.ENGLISH);
			// Validating f also reaches d through ownership. f lacks its mandatory name and d
			// lacks its mandatory author, so the report lists f first and then d.
			crawler.validate(f, null, new ValidationContext());
			List<Object> invalid = crawler.getValidationReport().getErrorMessages().stream().map(m -> (Object) m.getObject()).toList();
			assertEquals(List.of(f, d), invalid);
			// The first message is f's, built from the property label Name and the class name.
			assertEquals("Name is mandatory for Folder.", crawler.getValidationReport().getErrorMessages().get(0).getMessage(Locale.ENGLISH));
		}
	}

	@Test
	void aQualifiedRealmIsCopiedWithItsIDsAndDeleted() throws Exception {
		// true makes isQualified return true, so realms are addressed by name.
		AbstractMDADomain domain = WorkUnitTest.newDomain(true);
		Folder original;
		try (IWorkUnit wu = domain.getRealm("v1").createWorkUnit("alice")) {
			original = new Folder(wu.getObjMgr());
			original.setName("F");
			original.addDoc("d");
			wu.persist();
		}
		// The copy keeps object IDs, which is why the folder is found in v2 under original's ID.
		domain.copyRealm("v1", "v2");
		try (IWorkUnit wu = domain.getRealm("v2").createWorkUnit("bob")) {
			Folder copy = wu.getObjectByID(Folder.class, original.getIDValue());
			assertEquals("d", copy.getDocs().get(0).getName());
			// The rename is persisted in v2 only, so after v1 is deleted the folder read from v2
			// must have the name G.
			copy.setName("G");
			wu.persist();
		}
		domain.deleteRealm("v1");
		assertTrue(domain.getRealm("v1").createWorkUnit("carol").getObjects(Folder.class, null).isEmpty());
		assertEquals("G", domain.getRealm("v2").createWorkUnit("carol").getObjects(Folder.class, null).get(0).getName());
	}
}
