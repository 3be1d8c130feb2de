/*
 * Holds descriptive data for one model edition: its ID, label, description, open flag and root
 * model UUID. All are stored as given and returned by plain getters.
 */
package com.drarara.mdm.runtime.platform;

public class ModelEditionInfo {

	private final ModelEditionID mModelEditionID;
	private final String mModelLabel;
	private final String mModelDescription;
	private final String mRootModelUUID;
	private final boolean mOpen;

	/**
	 * The parameters put description before label, the reverse of the fields and getters, so
	 * callers must keep that order.
	 */
	public ModelEditionInfo( final ModelEditionID modelEditionId,  
			final String pModelDescription, final String pModelLabel, 
			final boolean pOpen, final String pRootModelUUID){
		this.mModelEditionID = modelEditionId;
		this.mModelLabel = pModelLabel;
		this.mModelDescription = pModelDescription;
		this.mRootModelUUID = pRootModelUUID;
		this.mOpen = pOpen;
	}

	public ModelEditionInfo(final String pModelName, final long pModelBranchNumber, final long pModelEditionID, 
			final String pModelDescription, final String pModelLabel, 
			final boolean pOpen, final String pRootModelUUID) {
		// Builds the ID through ModelEditionID, which wraps the name and branch number in a
		// ModelBranchID.
		this ( new ModelEditionID(pModelName, pModelBranchNumber, pModelEditionID),
				pModelDescription, pModelLabel, pOpen, pRootModelUUID);
	}

	public String getModelLabel() {
		return mModelLabel;
	}

	public String getModelDescription() {
		return mModelDescription;
	}

	public String getRootModelUUID() {
		return mRootModelUUID;
	}

	public boolean isOpen(){
		return mOpen;
	}

	public ModelEditionID getModelEditionID(){
		return this.mModelEditionID;
	}
}
