package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A notification server of a notification plug-in, set up by the plug-in properties.
 */
public class PluginNotificationServer extends AbstractNotificationServer {

	public PluginNotificationServer(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(column = "PLUGIN_ID", length = 255)
	public String getServerPluginID() {
		return (String) get("serverPluginID");
	}

	public void setServerPluginID(final String pServerPluginID) {
		set("serverPluginID", pServerPluginID);
	}
}
