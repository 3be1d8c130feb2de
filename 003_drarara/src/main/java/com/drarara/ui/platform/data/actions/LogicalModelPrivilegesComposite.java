/*
 * Builds a vertically scrolling panel that lists each entity of a logical model the security
 * provider lets the user read. Each entity gets its label, its create, checkout and export row
 * scopes, and a table of its readable attributes with their read and write scopes. All widgets are
 * built once in the constructor. The table label providers read the model and provider fields
 * again whenever cells are rendered. Scopes are shown as their string form limited to 70 by
 * getText, with the scope filter in the tooltip from getToolTip.
 */
package com.drarara.ui.platform.data.actions;

import com.drarara.commons.util.lang.EllipsisUtil;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.security.EntityAuthorization;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnAutofitManager;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.semql.SemQLDataAccessAttrLabelProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * User privileges on a logical model
 */
public class LogicalModelPrivilegesComposite extends ScrolledComposite {

	/** Logical model */
	private IModel mModel;
	
	/** Security provider */ 
	private ILogicalModelSecurityProvider mLogicalModelSecurityProvider;

	/** Should hide denied entities and attributes */
	private boolean mHideDenied = true;

	/**
	 * Create the composite.
	 * 
	 * @param pParent
	 *            parent
	 * @param pIModel
	 *            logical model to display.
	 * @param pILogicalModelSecurityProvider 
	 *            security provider of the logical model.
	 */
	public LogicalModelPrivilegesComposite(Composite pParent, IModel pIModel, ILogicalModelSecurityProvider pILogicalModelSecurityProvider) {
		// Only SWT.V_SCROLL is requested, so the content is fitted to the visible width and
		// scrolling happens only vertically.
		super(pParent, SWT.V_SCROLL);

		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		this.setLayout(layout);

		// The single child that the ScrolledComposite scrolls; every entity label, scope row and
		// attribute table is created inside it.
		final Composite scrolledContent = new Composite(this, SWT.NONE);
		this.setContent(scrolledContent);
		this.setExpandVertical(true);
		this.setExpandHorizontal(true);
		// On each resize the minimum size is recomputed with the current client width as the width
		// hint. The content is laid out to the visible width, and only a height larger than the
		// client area brings up the vertical scrollbar. Without this, the min size stays unset and
		// nothing scrolls.
		this.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				Rectangle r = LogicalModelPrivilegesComposite.this
						.getClientArea();
				LogicalModelPrivilegesComposite.this.setMinSize(scrolledContent
						.computeSize(r.width, SWT.DEFAULT));
			}
		});

		this.setLayoutData(new GridData(GridData.FILL_BOTH));

		mModel = pIModel;
		mLogicalModelSecurityProvider = pILogicalModelSecurityProvider;
		
		// Two columns: createScopeLabel pairs a caption and a value on one row, while entity
		// labels and attribute tables span both columns.
		scrolledContent.setLayout(new GridLayout(2, false));
		List<IEntity> entities = mModel.getEntities();
		Locale locale = RWT.getLocale();
		for (IEntity iEntity : entities) {
			// With mHideDenied set, an entity the user cannot read is skipped entirely, including
			// its scope rows and attribute table.
			if(mHideDenied && !mLogicalModelSecurityProvider.isReadAuthorized(iEntity)){
				continue;
			}
			CLabel entityNameLabel = new CLabel(scrolledContent, SWT.NONE);
			entityNameLabel.setText(mModel.getLabelProvider().getLabel(iEntity,
					RWT.getLocale()));

			entityNameLabel.setImage(DataIcons.ENTITY.getImage());
			GridData entityNameData = new GridData(GridData.FILL_HORIZONTAL);
			entityNameData.horizontalSpan = 2;
			entityNameLabel.setLayoutData(entityNameData);
			// get authorization
			EntityAuthorization entityAuth = mLogicalModelSecurityProvider.getEntityAuthorization(iEntity);
			// Each call fills exactly one two-column row, so the order of these calls gives the
			// row order create, checkout, export under the entity label.
			createScopeLabel(
					scrolledContent,
					Messages.getString(
							"LogicalModelPrivilegesComposite_EntityCreate",
							locale), entityAuth.getCreateAuthorizedScope());
			createScopeLabel(
					scrolledContent,
					Messages.getString(
							"LogicalModelPrivilegesComposite_EntityCheckout",
							locale), entityAuth.getCheckoutAuthorizedScope());
			createScopeLabel(
					scrolledContent,
					Messages.getString(
							"LogicalModelPrivilegesComposite_EntityExport",
							locale), entityAuth.getExportAuthorizedScope());
			// Attributes are filtered into a new list by the same read rule as entities. An entity
			// with no readable attributes still gets a table showing only its headers.
			List<IEntityAttribute> attributes = new ArrayList<IEntityAttribute>();
			for (IEntityAttribute attr: iEntity.getAttributes()) {
				if(mHideDenied && !mLogicalModelSecurityProvider.isReadAuthorized(attr)){
					continue;
				}
				attributes.add(attr);
			}

			// One table per entity, spanning both grid columns so it sits below that entity's
			// scope rows.
			TableViewer attributesTable = new TableViewer(
					scrolledContent);
			GridData attrTableData = new GridData(GridData.FILL_HORIZONTAL);
			attrTableData.horizontalSpan = 2;
			attributesTable.getTable().setLayoutData(attrTableData);
			attributesTable.getTable().setHeaderVisible(true);
			attributesTable.getTable().setLinesVisible(true);

			TableViewerColumn attributeNameCol = new TableViewerColumn(attributesTable, SWT.NONE);
			attributeNameCol.getColumn().setText(
					Messages.getString(
							"LogicalModelPrivilegesComposite_Attribute", locale));
			// The cast in getImage relies on every element of the input list being an IAttribute.
			attributeNameCol.setLabelProvider(new ColumnLabelProvider() {
				public String getText(Object pElement) {
					return LogicalModelPrivilegesComposite.this.mModel.getLabelProvider().getLabel(pElement, RWT.getLocale());
				}
				public Image getImage(Object pElement) {
					return SemQLDataAccessAttrLabelProvider.getAttrImage((IAttribute)pElement);
				}
			});
			
			TableViewerColumn attributeReadScope = new TableViewerColumn(attributesTable, SWT.NONE);
			attributeReadScope.getColumn().setText(
					Messages.getString(
							"LogicalModelPrivilegesComposite_ReadScope", locale));
			// The scope is fetched from the provider each time a cell or tooltip is rendered
			// rather than cached. The cell shows the truncated scope text and the tooltip shows
			// its filter.
			attributeReadScope.setLabelProvider(new ColumnLabelProvider() {
				@Override
				public String getText(Object pElement) {
					RowScope scope = LogicalModelPrivilegesComposite.this.mLogicalModelSecurityProvider.getAttributeAuthorization((IAttribute)pElement).getReadAuthorizedScope();
					return LogicalModelPrivilegesComposite.this.getText(scope);
				}

				@Override
				public String getToolTipText(Object pElement) {
					RowScope scope = LogicalModelPrivilegesComposite.this.mLogicalModelSecurityProvider.getAttributeAuthorization((IAttribute)pElement).getReadAuthorizedScope();
					return getToolTip(scope);
				}
			});
			TableViewerColumn attributeWriteScope = new TableViewerColumn(attributesTable, SWT.NONE);
			attributeWriteScope.getColumn().setText(
					Messages.getString(
							"LogicalModelPrivilegesComposite_WriteScope", locale));
			attributeWriteScope.setLabelProvider(new ColumnLabelProvider() {
				@Override
				public String getText(Object pElement) {
					RowScope scope = LogicalModelPrivilegesComposite.this.mLogicalModelSecurityProvider.getAttributeAuthorization((IAttribute)pElement).getWriteAuthorizedScope();
					return LogicalModelPrivilegesComposite.this.getText(scope);
				}

				@Override
				public String getToolTipText(Object pElement) {
					RowScope scope = LogicalModelPrivilegesComposite.this.mLogicalModelSecurityProvider.getAttributeAuthorization((IAttribute)pElement).getWriteAuthorizedScope();
					return getToolTip(scope);
				}
			});
			// Without this, the getToolTipText overrides of the scope columns are never shown.
			ColumnViewerToolTipSupport.enableFor(attributesTable);

			// The content provider must be set before setInput; ArrayContentProvider turns each
			// list element into one row.
			attributesTable.setContentProvider(ArrayContentProvider.getInstance());
			attributesTable.setInput(attributes);
			new ColumnAutofitManager(attributesTable);
		}
	}

	/**
	 * Adds two labels to the two-column grid, so each call fills one row: the caption on the left
	 * and the scope on the right. The value shows the truncated scope text, and its tooltip shows
	 * the scope filter.
	 */
	private void createScopeLabel(Composite pScrolledContent,
			String pCaption, RowScope scope) {
		Label caption = new Label(pScrolledContent, SWT.NONE);
		caption.setText(pCaption);

		Label value = new Label(pScrolledContent, SWT.NONE);
		value.setText(getText(scope));
		value.setToolTipText(getToolTip(scope));
	}

	private String getToolTip(RowScope scope) {
		String filter = scope.getFilter();
		return filter;
	}

	/**
	 * Shortened with EllipsisUtil.ellipsisEnd to a limit of 70 so a long scope does not widen the
	 * value column; the filter itself stays readable in the tooltip.
	 */
	private String getText(RowScope scope) {
		return EllipsisUtil.ellipsisEnd(scope.toString(), 70);
	}

}
