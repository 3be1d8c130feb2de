package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.workunit.IWorkUnit;

/**
 * A notification server of a notification plug-in, set up by the plug-in properties.
 */
public class PluginNotificationServer extends AbstractNotificationServer {

	public PluginNotificationServer(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Stored in column PLUGIN_ID, the same column name VariableValueProvider uses for its plug-in.
	 */
	@MdaProp(column = "PLUGIN_ID", length = 255)
	public String getServerPluginID() {
		return (String) get("serverPluginID");
	}

	public void setServerPluginID(final String pServerPluginID) {
		set("serverPluginID", pServerPluginID);
	}

	/**
	 * @return the default notification server of the repository when it is a plug-in server, else
	 *         null
	 */
	public static PluginNotificationServer getDefault(final IWorkUnit pWorkUnit) {
		final AbstractNotificationServer server = AbstractNotificationServer.getDefault(pWorkUnit);
		// Null both when there is no default server and when the default is of another kind, since
		// instanceof is false on null.
		return server instanceof PluginNotificationServer ? (PluginNotificationServer) server : null;
	}
}
