/*
 * Builds a MetaModel from WorkUnitTest's Folder, Doc and Tag classes and checks what it derives
 * from their annotations: table and column names, mandatory flags, references with their inverses,
 * labels and enum values. A UIMetaModel built on that model is then queried by component,
 * navigation node, page, section and editor names.
 */
package com.drarara.commons.mda.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.metadata.ui.UICheckBoxDef;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.commons.mda.metadata.ui.UIFormPageDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UIPropRefPickerDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.commons.mda.workunit.WorkUnitTest;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The metadata read from the annotations of domain classes, and the UI model built from it.
 */
class UIMetaModelTest {

	/**
	 * Built the same way as in WorkUnitTest.newDomain, with the same domain name and classes.
	 */
	private final MetaModel mMeta = new MetaModel("test.domain",
			List.of(WorkUnitTest.Folder.class, WorkUnitTest.Doc.class, WorkUnitTest.Tag.class));

	@Test
	void annotationsGivePropertiesReferencesTablesAndLabels() {
		assertEquals("MTA_FOLDER", mMeta.getTableName(WorkUnitTest.Folder.class));
		// The property is asked for as Name while the getter reads the key name, so the lookup is
		// expected to ignore case. Mandatory comes from the annotation on getName.
		PropDef name = mMeta.getPropDef(WorkUnitTest.Folder.class, "Name");
		assertTrue(name.isMandatory());
		assertEquals("NAME", name.getColumnName());
		// The ownership reference lives in Doc's table as O_FOLDER, and asking Folder for docs,
		// the reference's inverse name, returns the same RefDef.
		assertEquals("O_FOLDER", mMeta.getRefDef("FolderHasDocs").getColumnName());
		assertEquals(mMeta.getRefDef("FolderHasDocs"), mMeta.getInverseRefDef(WorkUnitTest.Folder.class, "docs"));
		// posInParent declares no label, so the expected English label splits the camel-case name
		// into capitalised words.
		assertEquals("Pos In Parent", mMeta.getLabel(MdaPropertyHandle.create(WorkUnitTest.Doc.class, "posInParent"), Locale.ENGLISH));
		assertEquals("Letter", mMeta.getEnumValues(WorkUnitTest.Kind.class, Locale.ENGLISH).get(WorkUnitTest.Kind.LETTER).getLabel());
	}

	@Test
	void theDefaultUIModelShowsEachClassWithItsOwnedLists() {
		UIMetaModel ui = new UIMetaModel(mMeta);
		UIComponentDef kind = ui.getComponentDef("Doc.Kind");
		assertTrue(kind instanceof UIEnumDef);
		// Component names are matched regardless of case, and the same object comes back.
		assertTrue(ui.getComponentDef("doc.kind") == kind);
		assertTrue(ui.getComponentDef("Doc.DocHasTag") instanceof UIPropRefPickerDef);
		// The nullable tag reference gets a picker, while the owning FolderHasDocs reference gets
		// no component on Doc.
		assertNull(ui.getComponentDef("Doc.FolderHasDocs"));
		assertEquals("docs", ui.getNavNodeDef("Node_Folder_Docs").getChildrenPropertyName());
		UIFormPageDef page = (UIFormPageDef) ui.getFormPageDefs(WorkUnitTest.Folder.class);
		assertEquals(2, ui.getFormPageSections(page).size());
		UITableSectionDef docs = ui.getTableSectionDef("TableSection_Doc_Table");
		// Doc's table section leaves out the posInParent column.
		assertFalse(ui.getSectionComponents(docs).stream().anyMatch(c -> "posInParent".equals(c.getBeanPropName())));
		assertNotNull(ui.getEditorDef(WorkUnitTest.Doc.class));
		// forceEnabled returns a separate definition and leaves kind itself enabled.
		UIComponentDef forced = kind.forceEnabled(false);
		assertTrue(kind.isEnabled() && !forced.isEnabled());
		assertFalse(ui.getComponentDef("Folder.Name") instanceof UICheckBoxDef);
	}
}
