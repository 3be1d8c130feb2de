package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.idm.adapter.apikey.DefaultApiKeyEncoder;
import com.drarara.platform.idm.core.apikey.ApiKeyToken;

import java.util.Date;

/**
 * A key that a program uses to call the platform REST API with the roles of the key.
 */
public class ApiKey extends AbstractDomainSubject {

	public ApiKey(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp(length = 128)
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	/**
	 * @return the name of the user that the key acts for
	 */
	@MdaProp(column = "USER_NAME", length = 128)
	public String getUserName() {
		return (String) get("userName");
	}

	public void setUserName(final String pUserName) {
		set("userName", pUserName);
	}

	/**
	 * @return the IP address that calls with the key come from
	 */
	@MdaProp(column = "ORIGIN_IP", length = 255)
	public String getOriginIp() {
		return (String) get("originIp");
	}

	public void setOriginIp(final String pOriginIp) {
		set("originIp", pOriginIp);
	}

	@MdaProp(column = "KEY_PREFIX", length = 32)
	public String getKeyPrefix() {
		return (String) get("keyPrefix");
	}

	public void setKeyPrefix(final String pKeyPrefix) {
		set("keyPrefix", pKeyPrefix);
	}

	/**
	 * initKey writes the encoder's output here, never the token's secret.
	 */
	@MdaProp(column = "KEY_HASH", length = 255)
	public String getKeyHash() {
		return (String) get("keyHash");
	}

	public void setKeyHash(final String pKeyHash) {
		set("keyHash", pKeyHash);
	}

	/**
	 * This flag is boxed, unlike the other flags of these classes, so an unset value reads as
	 * null, not false.
	 */
	@MdaProp
	public Boolean getActive() {
		return (Boolean) get("active");
	}

	public void setActive(final Boolean pActive) {
		set("active", pActive);
	}

	@MdaProp(column = "EXPIRY_DATE")
	public Date getExpiryDate() {
		return (Date) get("expiryDate");
	}

	public void setExpiryDate(final Date pExpiryDate) {
		set("expiryDate", pExpiryDate);
	}

	@MdaProp(length = 4000)
	public String getRoles() {
		return (String) get("roles");
	}

	public void setRoles(final String pRoles) {
		set("roles", pRoles);
	}

	/**
	 * Sets the key from a new token: its prefix, which identifies the key, and the encoded
	 * secret; the secret itself is not kept.
	 */
	public void initKey(final ApiKeyToken pToken, final DefaultApiKeyEncoder pEncoder) {
		// The prefix is the only part of the token that is stored as given.
		setKeyPrefix(pToken.getPrefix());
		setKeyHash(pEncoder.encode(pToken));
		// A key always starts active here, whatever its previous state. The expiry date and the
		// roles are left unchanged.
		setActive(Boolean.TRUE);
	}
}
