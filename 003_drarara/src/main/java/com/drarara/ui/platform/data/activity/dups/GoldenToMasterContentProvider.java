/*
 * Tree content provider for rows and their lineage. It shows the rows of an input collection as
 * roots. Under each row whose view matches the lineage navigation node, it shows the rows found by
 * querying through that node with the configured select expressions. The node setter must be
 * called before the viewer asks for children.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;

import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class GoldenToMasterContentProvider implements ITreeContentProvider {

	private IDataManager mDataManager;
	private List<String> mSelectExpressions;
	private INavigationNode mLineageNode;
	
	public GoldenToMasterContentProvider(IDataManager pDataManager) {
		mDataManager = pDataManager;
	}
	
	public void setGoldenToMasterNavNode(INavigationNode pNavigationNode){
		mLineageNode = pNavigationNode;
	}
	
	public void setMasterSelectExpressions(List<String> pSelectExpressions){
		mSelectExpressions = pSelectExpressions;
	}
	
	public void dispose() {
	}

	public void inputChanged(Viewer pViewer, Object pOldInput, Object pNewInput) {
	}

	/**
	 * Input that is not a collection gives an empty tree, not an error.
	 */
	public Object[] getElements(Object pInputElement) {
		if(pInputElement instanceof Collection<?>){
			return ((Collection<?>)pInputElement).toArray();
		}
		
		return new Object[0];
	}

	public Object[] getChildren(Object pParentElement) {
		if(pParentElement instanceof IEntityDataRow){
			IEntityDataRow dataRow=(IEntityDataRow)pParentElement;
			if(dataRow.getView().equals(mLineageNode.getView())){
				// The query starts from the parent row and follows the lineage node. Only the
				// configured select expressions are fetched for the child rows.
				Query query=new Query(dataRow,mLineageNode);
				query.setSelectExpressions(mSelectExpressions);
				return mDataManager.getAllRows(query).toArray(); 
				
			}
		}
		return new Object[0];
	}

	/**
	 * Parents are not tracked, so the viewer cannot walk up from a child row.
	 */
	public Object getParent(Object pElement) {
		return null;
	}

	/**
	 * The answer comes from the view alone, without running the query. A row can therefore show an
	 * expander and still turn out to have no children.
	 */
	public boolean hasChildren(Object pElement) {
		if(pElement instanceof IDataRow){
			IDataRow dataRow=(IDataRow)pElement;
			return dataRow.getView().equals(mLineageNode.getView());
		}
		return false;
	}

}
