/*
 * Offers the names of all platform roles, queried anew on each request, optionally followed by a
 * fixed admin role name.
 */
package com.drarara.ui.platform.modeldesign.widgets.combo;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.util.collections.ArrayUtil;
import com.drarara.platform.idm.core.xdmrole.PlatformRole;
import com.drarara.platform.idm.service.role.PlatformRoleQueryService;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.ui.commons.mda.widgets.combo.AbstractComboInput;

public class PlatformRoleNamesComboInput extends AbstractComboInput {
	private final boolean includeAdminRole;
	/**
	 * The service is looked up from the ApplicationContextImpl singleton when the instance is
	 * created, so that context must be available at construction time.
	 */
	private final PlatformRoleQueryService platformRoleQueryService = ApplicationContextImpl.instance().getPlatformRoleQueryService();

	public PlatformRoleNamesComboInput(final boolean emptySelectionAllowed, final boolean includeAdminRole) {
		super(emptySelectionAllowed);
		this.includeAdminRole = includeAdminRole;
	}

	@Override
	public Object[] doGetAvailableValues(final IDomainSubject input) {
		final Object[] platformRoles = platformRoleQueryService.allPlatformRoles(false).stream()
				.map(PlatformRole::getName)
				.toArray(Object[]::new);

		// With includeAdminRole set, the queried names and the admin role name go through
		// ArrayUtil.add; otherwise the queried names are returned as they are.
		return includeAdminRole ? ArrayUtil.add(platformRoles, "drararaAdmin") : platformRoles;
	}
}
