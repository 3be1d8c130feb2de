/*
 * Builds an in-memory test domain with a folder holding one document and a separate tag. It
 * expects UITreeTableViewerComparator to order the document and the tag exactly as a plain
 * TreePathViewerSorter would.
 */
package com.drarara.ui.commons.mda.databinding;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.mda.core.AbstractMDADomain;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitTest;
import com.drarara.commons.mda.workunit.WorkUnitTest.Doc;
import com.drarara.commons.mda.workunit.WorkUnitTest.Folder;
import com.drarara.commons.mda.workunit.WorkUnitTest.Tag;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreePathViewerSorter;
import org.junit.jupiter.api.Test;

/**
 * The order of the children of a tree table, taken from the navigation nodes of their parent.
 */
class UITreeTableViewerComparatorTest {

	@Test
	void anElementOfNoNodeOfTheParentGetsTheDefaultOrder() throws Exception {
		AbstractMDADomain domain = WorkUnitTest.newDomain(false);
		UIMetaModel ui = new UIMetaModel(domain.getMetaModel());
		try (IWorkUnit wu = domain.getRealm((String) null).createWorkUnit("alice")) {
			Folder f = new Folder(wu.getObjMgr());
			// The document is a child of the folder, and the tag created next is not a child of
			// it.
			Doc doc = f.addDoc("a");
			Tag tag = new Tag(wu.getObjMgr());
			UITreeTableViewerComparator comparator = new UITreeTableViewerComparator(ui, null);
			// Both comparisons get a null viewer, so the expected value comes only from the
			// default sorter's handling of the two elements.
			assertEquals(new TreePathViewerSorter().compare(null, doc, tag),
					comparator.compare(null, new TreePath(new Object[] { f }), doc, tag));
		}
	}
}
