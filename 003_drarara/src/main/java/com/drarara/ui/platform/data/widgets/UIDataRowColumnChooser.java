/*
 * Builds viewer column definitions for a column chooser from view attributes. Each chosen
 * attribute is cast to SemQLViewAttribute, turned into an expression by the data access context's
 * expression builder, and paired with the data access model's label provider.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef;
import com.drarara.ui.platform.data.widgets.query.AttrProviderBaseViewerColDefChooser;
import com.drarara.ui.platform.data.widgets.query.SelectExprViewerColumnDef;

import org.eclipse.swt.widgets.Shell;

/**
 * Column chooser for view columns.
 */
public class UIDataRowColumnChooser extends AttrProviderBaseViewerColDefChooser {
	/**
	 * Supplies both the label provider and the expression builder for every column built.
	 */
	private IDataAccessContext mDataAccessContext;

	public UIDataRowColumnChooser(Shell pParentShell,
			IDataAccessContext pDataAccessContext) {
		super(pParentShell);
		mDataAccessContext = pDataAccessContext;
	}

	@Override
	public IViewerColumnDef createViewerColDefForAttribute(ISemQLAttr pSemQLAttr) {
		// Any ISemQLAttr that is not a SemQLViewAttribute fails this cast with a
		// ClassCastException.
		SemQLViewAttribute semQLAttr = (SemQLViewAttribute) pSemQLAttr;
		IRuntimeLabelProvider dataAccesslabelProvider = mDataAccessContext.getDataAccessModel().getLabelProvider();
		return new SelectExprViewerColumnDef(dataAccesslabelProvider,
				mDataAccessContext.getExpressionBuilder().createExpression(
						semQLAttr));
	}

}
