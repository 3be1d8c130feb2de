/*
 * Builds a titled section with its own toolbar, holding a three-column table of name, target
 * navigation and enable navigation for a BOViewEntity. createContent must run before doSetInput or
 * getControl, because it creates the table viewer they use. A TableColumnLayout splits the width
 * 40/40/20 between the columns, and header texts are localized for the session locale.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.ui.commons.mda.widgets.IUIChildrenSectionViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.UICompContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;

public class BOViewEntityNavigationConfigViewer extends AbstractUIComponentViewer<Object, IDomainSubject> implements IUIChildrenSectionViewer
{

    /**
     * Set by the toolbar factory when createSection builds the section; the factory is how this
     * viewer gets hold of the toolbar.
     */
    protected ToolBar mToolbar;

    /**
     * Height hint handed to createSection together with the width hint below.
     */
    private Integer mTableHeight = 200;

    private Integer mTableWidth = 300;

    /**
     * Created in createNavConfigTable, so it stays null until createContent has run.
     */
    private TableViewer tableViewer;

    protected BOViewEntityNavigationConfigViewer( UICompContext pUIComponentContext )
    {
        super( pUIComponentContext, BOViewEntityNavigationConfigViewer.class );
    }

    @Override
    public void createContent( Composite pParent )
    {
        // RWT.getLocale gives the current session's locale, so each user sees the title in their
        // own language.
        final String sectionTitle = Messages.getString("BOViewEntityNavigationConfigViewer_SectionTitle", RWT.getLocale() );

        // Define a custom factory for the toolbar
        final MDAUIComponentUtils.ToolbarFactory toolbarFactory = new MDAUIComponentUtils.ToolbarFactory()
        {
            @Override
            public ToolBar createToolbar( Composite pParent )
            {
                // A flat, horizontal toolbar is built on the composite supplied by createSection
                // and also stored in mToolbar.
                final ToolBar toolBar = new ToolBar(pParent, SWT.HORIZONTAL | SWT.FLAT);
                BOViewEntityNavigationConfigViewer.this.mToolbar = toolBar;
                return toolBar;
            }
        };

        // Create the section
        Composite sectionClientComposite = MDAUIComponentUtils.createSection( pParent, getContext(), sectionTitle, true,
            toolbarFactory, this.mTableHeight, this.mTableWidth );

        // Zero margins let the table container fill the section's client area edge to edge.
        GridLayout gl = new GridLayout();
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        sectionClientComposite.setLayout( gl );

        Composite navConfigContainer = createNavConfigTable( sectionClientComposite );

        navConfigContainer.setLayoutData( new GridData( GridData.FILL_BOTH ) );
    }

    private Composite createNavConfigTable( Composite parent )
    {
        // The table gets its own container because a TableColumnLayout sizes the columns of the
        // one table in its composite from their weight data.
        Composite tableContainer = new Composite( parent, SWT.NONE );
        TableColumnLayout tableColumnLayout = new TableColumnLayout();
        tableContainer.setLayout( tableColumnLayout );
        // MULTI allows several rows to be selected, and FULL_SELECTION highlights whole rows
        // rather than single cells.
        this.tableViewer = new TableViewer( tableContainer, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI );
        this.tableViewer.getTable().setHeaderVisible( true );
        this.tableViewer.getTable().setLinesVisible( true );
        this.tableViewer.getTable().setLayoutData( new GridData( GridData.FILL, GridData.FILL, true, true ) );

        TableViewerColumn columnAttribute = new TableViewerColumn( this.tableViewer, SWT.NONE );
        // Weights 40, 40 and 20 are shares of the table width; at 500 pixels the columns get about
        // 200, 200 and 100.
        tableColumnLayout.setColumnData( columnAttribute.getColumn(), new ColumnWeightData( 40 ) );
        // Columns cannot be dragged into another order, so column indexes keep matching the order
        // the columns are created here.
        columnAttribute.getColumn().setMoveable( false );
        columnAttribute.getColumn().setText( Messages.getString( "BOViewEntityNavigationConfigViewer_Name", RWT.getLocale() ) );

        TableViewerColumn columnTargetNav = new TableViewerColumn( this.tableViewer, SWT.NONE );
        tableColumnLayout.setColumnData( columnTargetNav.getColumn(), new ColumnWeightData( 40 ) );
        columnTargetNav.getColumn().setMoveable( false );
        columnTargetNav.getColumn().setText(
            Messages.getString( "BOViewEntityNavigationConfigViewer_TargetNavigation", RWT.getLocale() ) );

        TableViewerColumn columnEnableNav = new TableViewerColumn( this.tableViewer, SWT.NONE );
        tableColumnLayout.setColumnData( columnEnableNav.getColumn(), new ColumnWeightData( 20 ) );
        columnEnableNav.getColumn().setMoveable( false );
        columnEnableNav.getColumn().setText(
            Messages.getString( "BOViewEntityNavigationConfigViewer_EnableNav", RWT.getLocale() ) );

        tableViewer.setContentProvider( new BOVEntityNavConfigContentProvider() );
        tableViewer.setLabelProvider( new BOVEntityNavLabelProvider() );

        return tableContainer;
    }

    @Override
    public ActionSelection getParentSelection()
    {
        return null;
    }

    @Override
    public ActionSelection getChildSelection()
    {
        return null;
    }

    @Override
    public Class<?> getChildrenSuperClass()
    {
        return null;
    }

    @Override
    protected void doSetInput( IDomainSubject pInput )
    {
        // The input must be a BOViewEntity; any other subject fails the cast with a
        // ClassCastException.
        BOViewEntity boViewEntity = (BOViewEntity) pInput;
        this.tableViewer.setInput( boViewEntity );
    }

    @Override
    public Control getControl()
    {
        // Returns the table's control, so it works only after createContent has created the
        // viewer.
        return tableViewer.getControl();
    }

    private static class BOVEntityNavConfigContentProvider implements IStructuredContentProvider
    {

        @Override
        public void dispose()
        {
        }

        @Override
        public void inputChanged( Viewer viewer, Object oldInput, Object newInput )
        {
        }

        @Override
        public Object[] getElements( Object inputElement )
        {
            return null;
        }

    }

    private static class BOVEntityNavLabelProvider extends LabelProvider implements ITableLabelProvider
    {

        @Override
        public Image getColumnImage( Object element, int columnIndex )
        {
            return null;
        }

        @Override
        public String getColumnText( Object element, int columnIndex )
        {
            return null;
        }

    }

}
