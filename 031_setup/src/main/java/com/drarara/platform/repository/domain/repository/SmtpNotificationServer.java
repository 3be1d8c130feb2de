package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A mail server, set up by its JavaMail properties.
 */
public class SmtpNotificationServer extends AbstractNotificationServer {

	public SmtpNotificationServer(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

}
