package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Opens a URL.
 */
public class UrlAction extends AbstractAppAction {

	/**
	 * Creates a new UrlAction in the given object manager, or rebuilds a loaded one.
	 */
	public UrlAction(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Stored as given, up to 4000 characters.
	 */
	@MdaProp(length = 4000)
	public String getUrl() {
		return (String) get("url");
	}

	public void setUrl(final String pUrl) {
		set("url", pUrl);
	}

	/**
	 * The target is a free string of up to 128 characters.
	 */
	@MdaProp(length = 128)
	public String getTarget() {
		return (String) get("target");
	}

	public void setTarget(final String pTarget) {
		set("target", pTarget);
	}
}
