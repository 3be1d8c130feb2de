/*
 * Supplies the data stewardship block of the overview page, placed at position 2 and always
 * visible. createContent lays out a two-column grid: an edition icon next to a link to the welcome
 * page, then one full-width row for each recently used data application loaded from preferences.
 * Each row's link carries the data location, branch and edition as query parameters, plus the
 * application name when there is one. An entry that tracks the latest edition sends -1 as its
 * edition.
 */
package com.drarara.ui.platform.data;

import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.platform.commons.widgets.MarkupUtil;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.DataApplicationMRU;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.product.views.IOverviewElementFactory;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Factory of overview element for the data edition application. 
 */
public class DataOverviewElementFactory implements
IOverviewElementFactory {

	/**
	 * Placeholders: {0} is the context path, {1} the location, {2} the branch, {3} the edition,
	 * {4} the app and {5} the link text; FORMAT drops the app and puts the text at {4}.
	 */
	private static final String FORMAT_WITH_APP = "<a href=\"{0}/data?dloc={1}&branch={2}&edition={3}&app={4}\">{5}</a>";
	private static final String FORMAT = "<a href=\"{0}/data?dloc={1}&branch={2}&edition={3}\">{4}</a>";
	private static final String FORMAT_MAIN = "<a href=\"{0}/0/welcome\">{1}</a>";
	
	@Override
	public int getAbsolutePosition() {
		return 2;
	}

	@Override
	public String getTitle() {
		return Messages.getString("DataOverviewElementFactory_DataStewardship", RWT.getLocale());
	}

	@Override
	public void createContent(Composite pParent, FormToolkit pToolkit) {
		GridLayout layout = new GridLayout();
		
		layout.numColumns = 2;
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		pParent.setLayout(layout);

		// Prefixes every link, so the links resolve under the web application's mount point.
		final String contextPath = RWT.getRequest().getContextPath();
		Label hlink = new Label(pParent, SWT.NONE);
		hlink.setImage(MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(DataEdition.class).createImage());
		Label tlink = new Label(pParent, SWT.NONE);
		// RAP reads the markup flag when the text is set, so both flags are set before setText for
		// the anchor to render as a link.
		tlink.setData(RWT.MARKUP_ENABLED, true);
        tlink.setData("org.eclipse.rap.rwt.markupValidationDisabled", Boolean.TRUE);
        tlink.setText(MessageFormat.format(FORMAT_MAIN,contextPath,Messages.getString("DataOverviewElementFactory_OpenDataEdition", RWT.getLocale())));

        List<? extends DataApplicationMRU> dataApplicationMRUs = DataPreferenceHelper.loadDataApplicationMRUs();
        for ( DataApplicationMRU dataAppMRU : dataApplicationMRUs) {
        	CLabel dataEdLink = new CLabel(pParent, SWT.NONE);
        	dataEdLink.setData(RWT.MARKUP_ENABLED, true);
        	dataEdLink.setData("org.eclipse.rap.rwt.markupValidationDisabled", Boolean.TRUE);
        	StringBuilder label = new StringBuilder();
        	String appName = "";
        	// For example, app Sales with branch 3, edition 7 and location Main gives "Sales [3.7]
        	// (Main)"; a latest entry gives "Sales [Latest] (Main)", with the localized word.
        	label.append(dataAppMRU.getApplicationName()).append(" ");
        	if ( dataAppMRU.isLatest() ) {
        		label.append('[').append(Messages.getString("WelcomePage_Latest", RWT.getLocale()));
        		label.append(']');
        	} else {
        		label.append('[');
        		label.append(dataAppMRU.getDataEdition().getBranchID()).append(".").append(dataAppMRU.getDataEdition().getEditionID());
        		label.append(']');
        	}
        	label.append(" (").append(dataAppMRU.getDataEdition().getDataLocationName()).append(")");
        	// Entries with no application name fall to FORMAT, which omits the app parameter.
        	if ( dataAppMRU.getApplicationName() != null ) {
        		appName = dataAppMRU.getApplicationName();
        		// The numbers are turned into strings first, because MessageFormat would otherwise
        		// group digits, turning 1234 into 1,234 and breaking the URL; the text values are
        		// markup-escaped.
        		dataEdLink.setText(MessageFormat.format(FORMAT_WITH_APP
        				,contextPath
        				,MarkupUtil.escapeMarkup(dataAppMRU.getDataEdition().getDataLocationName())
        				,String.valueOf(dataAppMRU.getDataEdition().getBranchID())
        				,String.valueOf(dataAppMRU.isLatest()?-1:dataAppMRU.getDataEdition().getEditionID())
        				,MarkupUtil.escapeMarkup(appName)
        				,MarkupUtil.escapeMarkup(label.toString())));
        	} else {
	        	dataEdLink.setText(MessageFormat.format(FORMAT
	        			,RWT.getRequest().getContextPath()
	        			,MarkupUtil.escapeMarkup(dataAppMRU.getDataEdition().getDataLocationName())
	        			,String.valueOf(dataAppMRU.getDataEdition().getBranchID())
	        			,String.valueOf(dataAppMRU.isLatest()?-1:dataAppMRU.getDataEdition().getEditionID())
	        			,MarkupUtil.escapeMarkup(label.toString())));
        	}
        	// Uses the image decorated for this data edition, instead of the plain class icon used
        	// in the header row.
        	dataEdLink.setImage(MDAUIContext.instance().getImageDecoratorRegistry().getDecoratedImageForObject(dataAppMRU.getDataEdition()));
        	// Spanning both columns gives each entry its own row beneath the icon and welcome
        	// link.
        	GridDataFactory.fillDefaults().span(2, 1).applyTo(dataEdLink);
        }
	}

	@Override
	public boolean isVisible() {
		return true;
	}

}
