/*
 * Deletion command that collects parent and element pairs through addModel. On execute it hands
 * each pair to the subclass remove method, then drops its own request from the shared set of
 * pending group requests.
 */
package com.drarara.ui.platform.modeldesign.diagram.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.GroupRequest;

public abstract class AbstractDeleteMDACommand<PAR, ELT> extends Command {

	private List<PAR> mParentList = new ArrayList<PAR>();
	private List<ELT> mChildList = new ArrayList<ELT>() ;
	private Set<GroupRequest> mCurrentPendingRequest;
	private GroupRequest mCurrentRequest;
	
	public AbstractDeleteMDACommand(Set<GroupRequest> pCurrentPendingRequest, GroupRequest pCurrentRequest) {
		mCurrentPendingRequest = pCurrentPendingRequest;
		mCurrentRequest = pCurrentRequest;
	}
	
	@Override
	public void execute() {
		
		// addModel fills both lists together, so index i pairs each parent with its element;
		// removal follows insertion order.
		for(int i = 0; i < mParentList.size(); i++) {
			remove(mParentList.get(i), mChildList.get(i));
		}
		
		mCurrentPendingRequest.remove(mCurrentRequest);
	}

	protected abstract void remove(PAR pParent, ELT pModel);

	public void addModel(PAR pParent, ELT pModel) {
		mParentList.add(pParent);
		mChildList.add(pModel);
	}
	

	
}
