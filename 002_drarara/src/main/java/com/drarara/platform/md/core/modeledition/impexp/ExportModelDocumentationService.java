/*
 * Produces an HTML page documenting a design model edition, written either straight to the stream
 * or as the single entry of a zip. exportModelDocumentation builds a writer in the chosen encoding
 * and hands it to write, which emits the page head and then, in a fixed order, the logical,
 * application and physical sections that the options switch on. Headings and column headers come
 * from message, which asks the UI localization, then the model localization, then takes a given
 * default. Named elements are copied and sorted by name before output, and all text passes through
 * the nested Html helper, which escapes it and skips tables without rows.
 */
package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.commons.util.i18n.LocalizationSupport;
import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.physical.ITable;
import com.drarara.mdm.runtime.model.ext.IExtendedRuntimeModelsProvider;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.AbstractNode;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.Reference;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the documentation of a model edition as an HTML document: its logical model (entities
 * with their attributes, references, lists of values, complex types), its applications (business
 * objects and views, folders, workflows) and its physical model (tables and columns).
 */
public class ExportModelDocumentationService {

	private final ModelEditionId mModelEditionId;
	private final Model mModel;
	private final LocalizationSupport mModelLocalization;
	/**
	 * Consulted before mModelLocalization by message; either may be null and is then passed over.
	 */
	private final LocalizationSupport mUiLocalization;
	/**
	 * May be null: runtime labels then fall back to design labels, and the physical section keeps
	 * only its heading.
	 */
	private final IExtendedRuntimeModelsProvider mRuntimeModels;

	/**
	 * @param pModelEditionId the edition documented
	 * @param pModel its design model
	 * @param pModelLocalization the labels of the classes and properties of the design model
	 * @param pUiLocalization the labels of the model design user interface
	 * @param pRuntimeModels its runtime models (for the translated labels and the physical model)
	 */
	public ExportModelDocumentationService(final ModelEditionId pModelEditionId, final Model pModel,
			final LocalizationSupport pModelLocalization, final LocalizationSupport pUiLocalization,
			final IExtendedRuntimeModelsProvider pRuntimeModels) {
		mModelEditionId = pModelEditionId;
		mModel = pModel;
		mModelLocalization = pModelLocalization;
		mUiLocalization = pUiLocalization;
		mRuntimeModels = pRuntimeModels;
	}

	/**
	 * @return the name of the file written
	 */
	public String getExportFileName() {
		// Each character outside letters, digits, underscore, dot and hyphen becomes an
		// underscore, e.g. "a b:c" gives "a_b_c_documentation.html".
		return mModelEditionId.modelEditionQualifiedName().replaceAll("[^A-Za-z0-9_.-]", "_") + "_documentation.html"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Writes the documentation.
	 *
	 * @param pZipped true to write it as the only file (index.html) of a zip
	 */
	public void exportModelDocumentation(final OutputStream pOutput, final ExportModelDocumentationOptions pOptions,
			final boolean pZipped) throws IOException {
		// Neither branch closes pOutput, so the caller keeps ownership of the stream and must
		// close it.
		if (pZipped) {
			final ZipOutputStream zip = new ZipOutputStream(pOutput);
			zip.putNextEntry(new ZipEntry("index.html")); //$NON-NLS-1$
			// Charset.forName throws for an unknown encoding; here that happens after the zip
			// entry has been opened but before any HTML is written.
			final Writer writer = new OutputStreamWriter(zip, Charset.forName(pOptions.getEncoding()));
			write(writer, pOptions);
			// The OutputStreamWriter buffers characters, so it must be flushed before closeEntry
			// or the entry would be cut short.
			writer.flush();
			zip.closeEntry();
			// finish writes the end of the archive without closing pOutput, which a close on the
			// writer would do.
			zip.finish();
		} else {
			final Writer writer = new OutputStreamWriter(pOutput, Charset.forName(pOptions.getEncoding()));
			write(writer, pOptions);
			// Flushed rather than closed, for the same reason as in the zipped branch: closing
			// would also close pOutput.
			writer.flush();
		}
	}

	private void write(final Writer pWriter, final ExportModelDocumentationOptions pOptions) throws IOException {
		final Locale locale = pOptions.getLocale();
		final Html html = new Html(pWriter);
		// The model label falls back to its name when null or empty, and the same title serves
		// both the title element and the h1.
		final String title = text(mModel.getLabel(), mModel.getName()) + " - " + mModelEditionId.modelEditionQualifiedName(); //$NON-NLS-1$
		// The meta tag declares the same encoding the writer was built with, so the page is read
		// back with the charset it was written in.
		html.raw("<!DOCTYPE html>\n<html><head><meta charset=\"" + pOptions.getEncoding() + "\"><title>"); //$NON-NLS-1$ //$NON-NLS-2$
		html.text(title);
		html.raw("</title><style>body{font-family:sans-serif}table{border-collapse:collapse;margin-bottom:1em}" //$NON-NLS-1$
				+ "td,th{border:1px solid #999;padding:2px 6px;text-align:left}</style></head><body>\n"); //$NON-NLS-1$
		html.element("h1", title); //$NON-NLS-1$
		// Only null is tested here, so an empty description still yields an empty paragraph.
		if (mModel.getDescription() != null) {
			html.element("p", mModel.getDescription()); //$NON-NLS-1$
		}
		// The three sections are independent; with all options off the page holds only the title
		// and description.
		if (pOptions.isDocSetLogical()) {
			writeLogical(html, locale);
		}
		if (pOptions.isDocSetApplications()) {
			writeApplications(html, locale);
		}
		if (pOptions.isDocSetPhysical()) {
			writePhysical(html, locale);
		}
		html.raw("</body></html>\n"); //$NON-NLS-1$
	}

	/**
	 * The key is the simple class name, which is also the default, e.g. Entity.class looks up
	 * "Entity" and falls back to "Entity".
	 */
	private String label(final Class<?> pClass, final Locale pLocale) {
		return message(pClass.getSimpleName(), pLocale, pClass.getSimpleName());
	}

	/**
	 * E.g. label(Entity.class, "entityType", locale) looks up "Entity.entityType" and falls back
	 * to "entityType".
	 */
	private String label(final Class<?> pClass, final String pProperty, final Locale pLocale) {
		return message(pClass.getSimpleName() + "." + pProperty, pLocale, pProperty); //$NON-NLS-1$
	}

	/**
	 * The first support that contains the key wins, so a UI text overrides a model text with the
	 * same key; the message is formatted with no arguments.
	 */
	private String message(final String pKey, final Locale pLocale, final String pDefault) {
		for (final LocalizationSupport support : new LocalizationSupport[] { mUiLocalization, mModelLocalization }) {
			if (support != null && support.containsMessageID(pKey, pLocale)) {
				return support.getMessage(pKey, new Object[0], pLocale);
			}
		}
		return pDefault;
	}

	/**
	 * @return the translated label of an element of the runtime model, else the design label
	 */
	private String runtimeLabel(final Object pRuntimeElement, final String pDesignLabel, final Locale pLocale) {
		// A null element means the design model has no runtime counterpart, as when runtimeEntity
		// failed or no provider is set.
		if (pRuntimeElement != null) {
			try {
				final String label = getRuntimeModel().getLabelProvider().getLabel(pRuntimeElement, pLocale);
				// A label starting with either prefix is rejected and the design label is used, as
				// for a null label or any runtime exception in the lookup.
				if (label != null && !label.startsWith("key:") && !label.startsWith("<I18n")) { //$NON-NLS-1$ //$NON-NLS-2$
					return label;
				}
			} catch (final RuntimeException ex) {
				// the design label serves when the runtime model has no text for the element
			}
		}
		return pDesignLabel;
	}

	private IModel getRuntimeModel() {
		return mRuntimeModels == null ? null : mRuntimeModels.getLogicalModel();
	}

	private Object runtimeEntity(final Entity pEntity) {
		try {
			// The runtime entity is found by the design entity's name; any runtime exception gives
			// null so the design label is used.
			return getRuntimeModel() == null ? null : getRuntimeModel().getEntity(pEntity.getName());
		} catch (final RuntimeException ex) {
			return null;
		}
	}

	private void writeLogical(final Html pHtml, final Locale pLocale) throws IOException {
		pHtml.element("h2", message("ExportModelDocumentation_Logical", pLocale, "Logical Model")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		pHtml.element("h3", label(Entity.class, pLocale)); //$NON-NLS-1$
		// Entities, like every list passed to sorted, appear by name regardless of their order in
		// the model.
		for (final Entity entity : sorted(mModel.getEntities())) {
			final Object rtEntity = runtimeEntity(entity);
			// The heading shows the label and then the name, e.g. label "Customer" and name
			// "CUSTOMER" give "Customer (CUSTOMER)".
			pHtml.element("h4", runtimeLabel(rtEntity, text(entity.getLabel(), entity.getName()), pLocale) + " (" + entity.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// A one-row table; a null entity type prints as "null" through String.valueOf, while a
			// null table name becomes an empty cell in Html.table.
			pHtml.table(new String[] { label(Entity.class, "entityType", pLocale), label(Entity.class, "physicalTableName", pLocale), //$NON-NLS-1$ //$NON-NLS-2$
					label(Entity.class, "parentEntity", pLocale) }, //$NON-NLS-1$
					List.<String[]> of(new String[] { String.valueOf(entity.getEntityType()), entity.getPhysicalTableName(),
							entity.getParentEntity() == null ? "" : entity.getParentEntity().getName() })); //$NON-NLS-1$
			if (entity.getDescription() != null) {
				pHtml.element("p", entity.getDescription()); //$NON-NLS-1$
			}
			final List<String[]> rows = new ArrayList<>();
			// Only declared attributes are listed, in model order, so inherited ones appear under
			// the parent entity instead.
			for (final AbstractAttribute attribute : entity.getDeclaredAttributes()) {
				rows.add(new String[] { attribute.getName(), text(attribute.getLabel(), attribute.getName()), attribute.getTypeName(),
						attribute.isMandatoryAttribute() ? "X" : "", text(attribute.getDescription(), "") }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			// Header order must match the cell order built above; an entity with no declared
			// attributes gets no attribute table at all.
			pHtml.table(new String[] { label(AbstractAttribute.class, "name", pLocale), label(AbstractAttribute.class, "label", pLocale), //$NON-NLS-1$ //$NON-NLS-2$
					message("ExportModelDocumentation_Type", pLocale, "Type"), //$NON-NLS-1$ //$NON-NLS-2$
					message("ExportModelDocumentation_Mandatory", pLocale, "Mandatory"), //$NON-NLS-1$ //$NON-NLS-2$
					label(AbstractAttribute.class, "description", pLocale) }, rows); //$NON-NLS-1$
		}
		// One table covers every reference of the model; a missing end entity shows as an empty
		// cell via entityName.
		pHtml.element("h3", label(Reference.class, pLocale)); //$NON-NLS-1$
		final List<String[]> references = new ArrayList<>();
		for (final Reference reference : sorted(mModel.getReferences())) {
			references.add(new String[] { reference.getName(), entityName(reference.getFromEntity()), reference.getToRoleName(),
					entityName(reference.getToEntity()), reference.getFromRoleName(), reference.isMandatory() ? "X" : "" }); //$NON-NLS-1$ //$NON-NLS-2$
		}
		pHtml.table(new String[] { label(Reference.class, "name", pLocale), label(Reference.class, "fromEntity", pLocale), //$NON-NLS-1$ //$NON-NLS-2$
				label(Reference.class, "toRoleName", pLocale), label(Reference.class, "toEntity", pLocale), //$NON-NLS-1$ //$NON-NLS-2$
				label(Reference.class, "fromRoleName", pLocale), label(Reference.class, "mandatory", pLocale) }, references); //$NON-NLS-1$ //$NON-NLS-2$
		pHtml.element("h3", label(LOVType.class, pLocale)); //$NON-NLS-1$
		for (final LOVType lov : sorted(mModel.getLOVTypes())) {
			pHtml.element("h4", text(lov.getLabel(), lov.getName()) + " (" + lov.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			final List<String[]> values = new ArrayList<>();
			// Values keep their order in the list of values; a missing label or description
			// becomes an empty cell.
			for (final LOVValue value : lov.getLOVValues()) {
				values.add(new String[] { value.getCode(), text(value.getLabel(), ""), text(value.getDescription(), "") }); //$NON-NLS-1$ //$NON-NLS-2$
			}
			pHtml.table(new String[] { label(LOVValue.class, "code", pLocale), label(LOVValue.class, "label", pLocale), //$NON-NLS-1$ //$NON-NLS-2$
					label(LOVValue.class, "description", pLocale) }, values); //$NON-NLS-1$
		}
		pHtml.element("h3", label(ComplexType.class, pLocale)); //$NON-NLS-1$
		for (final ComplexType type : sorted(mModel.getComplexTypes())) {
			pHtml.element("h4", text(type.getLabel(), type.getName()) + " (" + type.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			final List<String[]> attributes = new ArrayList<>();
			// Definition attributes keep their declared order, and a missing label falls back to
			// the attribute name.
			for (final DefinitionAttribute attribute : type.getDefinitionAttributes()) {
				attributes.add(new String[] { attribute.getName(), text(attribute.getLabel(), attribute.getName()), attribute.getTypeName(),
						attribute.isMandatory() ? "X" : "" }); //$NON-NLS-1$ //$NON-NLS-2$
			}
			pHtml.table(new String[] { label(DefinitionAttribute.class, "name", pLocale), label(DefinitionAttribute.class, "label", pLocale), //$NON-NLS-1$ //$NON-NLS-2$
					message("ExportModelDocumentation_Type", pLocale, "Type"), //$NON-NLS-1$ //$NON-NLS-2$
					label(DefinitionAttribute.class, "mandatory", pLocale) }, attributes); //$NON-NLS-1$
		}
	}

	private void writeApplications(final Html pHtml, final Locale pLocale) throws IOException {
		pHtml.element("h2", message("ExportModelDocumentation_Applications", pLocale, "Applications")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		pHtml.element("h3", label(BusinessObject.class, pLocale)); //$NON-NLS-1$
		final List<String[]> businessObjects = new ArrayList<>();
		for (final BusinessObject businessObject : sorted(mModel.getBusinessObjects())) {
			final StringBuilder entities = new StringBuilder();
			for (final BOEntity boEntity : businessObject.getBOEntities()) {
				// Names are joined with ", ", the separator added only after the first, e.g. A
				// then B gives "A, B".
				entities.append(entities.length() == 0 ? "" : ", ").append(boEntity.getName()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// A business object without a root entity gets an empty cell rather than an exception.
			businessObjects.add(new String[] { businessObject.getName(), text(businessObject.getLabel(), ""), //$NON-NLS-1$
					businessObject.getRootBOEntity() == null ? "" : businessObject.getRootBOEntity().getName(), entities.toString() }); //$NON-NLS-1$
		}
		pHtml.table(new String[] { label(BusinessObject.class, "name", pLocale), label(BusinessObject.class, "label", pLocale), //$NON-NLS-1$ //$NON-NLS-2$
				label(BusinessObject.class, "rootBOEntity", pLocale), label(BOEntity.class, pLocale) }, businessObjects); //$NON-NLS-1$
		// Each application gets its own h3 heading followed by its views table and its workflows
		// table.
		for (final Application application : sorted(mModel.getApplications())) {
			pHtml.element("h3", text(application.getLabel(), application.getName()) + " (" + application.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (application.getDescription() != null) {
				pHtml.element("p", application.getDescription()); //$NON-NLS-1$
			}
			final List<String[]> views = new ArrayList<>();
			for (final BusinessObjectView view : sorted(application.getBusinessObjectViews())) {
				// When the view has no business object, the entity name fills that column, or an
				// empty cell if both are missing.
				views.add(new String[] { view.getName(), text(view.getLabel(), ""), folderPath(view.getFolder()), //$NON-NLS-1$
						view.getBusinessObject() != null ? view.getBusinessObject().getName() : entityName(view.getEntity()) });
			}
			pHtml.table(new String[] { label(BusinessObjectView.class, "name", pLocale), label(BusinessObjectView.class, "label", pLocale), //$NON-NLS-1$ //$NON-NLS-2$
					label(BusinessObjectView.class, "folder", pLocale), label(BusinessObject.class, pLocale) }, views); //$NON-NLS-1$
			final List<String[]> workflows = new ArrayList<>();
			for (final AbstractHumanWorkflow workflow : sorted(application.getAbstractHumanWorkflows())) {
				final StringBuilder tasks = new StringBuilder();
				for (final AbstractNode node : workflow.getNodes()) {
					// Only HumanTask nodes are named; other node kinds of the workflow are left
					// out of the list.
					if (node instanceof HumanTask) {
						tasks.append(tasks.length() == 0 ? "" : ", ").append(node.getName()); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				// The type column uses the runtime class of the workflow, so a subclass looks up
				// its own simple name as the label key.
				workflows.add(new String[] { workflow.getName(), text(workflow.getLabel(), ""), label(workflow.getClass(), pLocale), //$NON-NLS-1$
						tasks.toString() });
			}
			pHtml.table(new String[] { label(AbstractHumanWorkflow.class, "name", pLocale), //$NON-NLS-1$
					label(AbstractHumanWorkflow.class, "label", pLocale), message("ExportModelDocumentation_Type", pLocale, "Type"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					label(HumanTask.class, pLocale) }, workflows);
		}
	}

	private void writePhysical(final Html pHtml, final Locale pLocale) throws IOException {
		pHtml.element("h2", message("ExportModelDocumentation_Physical", pLocale, "Physical Model")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The section heading is already written, so without runtime models the section is a bare
		// heading.
		if (mRuntimeModels == null) {
			return;
		}
		final IPhysicalModel physical = mRuntimeModels.getPhysicalModel();
		// The tables are copied into a new list before sorting so the list from the physical model
		// is left untouched.
		final List<ITable> tables = new ArrayList<>(physical.getTables());
		tables.sort(Comparator.comparing(ITable::getTableName));
		for (final ITable table : tables) {
			pHtml.element("h4", table.getTableName()); //$NON-NLS-1$
			final List<String[]> columns = new ArrayList<>();
			for (final IDBColumn column : table.getColumns()) {
				columns.add(new String[] { column.getColumnName(),
						column.getDataType() == null ? "" : column.getDataType().getDDLPattern(column.getLength(), column.getPrecision(), column.getScale()), //$NON-NLS-1$
						column.isMandatory() ? "X" : "" }); //$NON-NLS-1$ //$NON-NLS-2$
			}
			pHtml.table(new String[] { message("ExportModelDocumentation_Column", pLocale, "Column"), //$NON-NLS-1$ //$NON-NLS-2$
					message("ExportModelDocumentation_Type", pLocale, "Type"), //$NON-NLS-1$ //$NON-NLS-2$
					message("ExportModelDocumentation_Mandatory", pLocale, "Mandatory") }, columns); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Builds the path from the root down by recursion on the parent, e.g. folder "B" under "A"
	 * gives "A/B"; no folder gives "".
	 */
	private static String folderPath(final AppFolder pFolder) {
		if (pFolder == null) {
			return ""; //$NON-NLS-1$
		}
		final String parent = folderPath(pFolder.getParentFolder());
		// When the parent path is empty the separator is left out, so a top folder has no leading
		// slash.
		return parent.isEmpty() ? pFolder.getName() : parent + "/" + pFolder.getName(); //$NON-NLS-1$
	}

	private static String entityName(final Entity pEntity) {
		return pEntity == null ? "" : pEntity.getName(); //$NON-NLS-1$
	}

	/**
	 * Null and empty texts are treated alike and replaced by pDefault.
	 */
	private static String text(final String pText, final String pDefault) {
		return pText == null || pText.isEmpty() ? pDefault : pText;
	}

	/**
	 * Returns a sorted copy so model lists are never reordered; null names sort first, and
	 * elements with equal names keep their relative order.
	 */
	private static <T extends com.drarara.platform.md.domain.model.INamedDomainSubject> List<T> sorted(final List<T> pElements) {
		final List<T> sorted = new ArrayList<>(pElements);
		sorted.sort(Comparator.comparing(T::getName, Comparator.nullsFirst(Comparator.naturalOrder())));
		return sorted;
	}

	/**
	 * Writes HTML, escaping the texts.
	 */
	private static final class Html {

		private final Writer mWriter;

		Html(final Writer pWriter) {
			mWriter = pWriter;
		}

		void raw(final String pHtml) throws IOException {
			mWriter.write(pHtml);
		}

		/**
		 * Escapes the four characters below one at a time and writes all others unchanged; null
		 * writes nothing.
		 */
		void text(final String pText) throws IOException {
			if (pText == null) {
				return;
			}
			for (int i = 0; i < pText.length(); i++) {
				final char c = pText.charAt(i);
				switch (c) {
				case '<':
					mWriter.write("&lt;"); //$NON-NLS-1$
					break;
				case '>':
					mWriter.write("&gt;"); //$NON-NLS-1$
					break;
				case '&':
					mWriter.write("&amp;"); //$NON-NLS-1$
					break;
				case '"':
					mWriter.write("&quot;"); //$NON-NLS-1$
					break;
				default:
					mWriter.write(c);
				}
			}
		}

		/**
		 * The tag is written raw and only the text is escaped, so callers pass fixed tag names.
		 */
		void element(final String pTag, final String pText) throws IOException {
			raw("<" + pTag + ">"); //$NON-NLS-1$ //$NON-NLS-2$
			text(pText);
			raw("</" + pTag + ">\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		void table(final String[] pHeaders, final List<String[]> pRows) throws IOException {
			// With no rows even the header row is left out, so an empty list produces no table.
			if (pRows.isEmpty()) {
				return;
			}
			raw("<table><tr>"); //$NON-NLS-1$
			for (final String header : pHeaders) {
				element("th", header); //$NON-NLS-1$
			}
			raw("</tr>\n"); //$NON-NLS-1$
			for (final String[] row : pRows) {
				raw("<tr>"); //$NON-NLS-1$
				for (final String cell : row) {
					// Null cells become empty td elements, so every row yields as many cells as it
					// has entries.
					element("td", cell == null ? "" : cell); //$NON-NLS-1$ //$NON-NLS-2$
				}
				raw("</tr>\n"); //$NON-NLS-1$
			}
			raw("</table>\n"); //$NON-NLS-1$
		}
	}
}
