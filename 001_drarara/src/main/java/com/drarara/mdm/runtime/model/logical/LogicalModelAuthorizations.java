package com.drarara.mdm.runtime.model.logical;

import com.drarara.commons.util.collections.SetUtil;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.security.AttributeAuthorization;
import com.drarara.mdm.runtime.model.security.EntityAuthorization;
import com.drarara.mdm.runtime.model.security.RowScope;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds all authorizations of ILogicalModel for a given set of platform roles
 * (set authorizations for current user).
 * 
 * 
 */
public final class LogicalModelAuthorizations {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	private final Set<String> userPlatformRoles;

	private final boolean dataAdmin;

	/**
	 * Authorizations map : keys are entityName unique names
	 */
	private final Map<String, EntityAuthorization> entityAuthorizationMap;

	/**
	 * Authorizations map : keys are entityName.attributeName unique names
	 */
	private final Map<String, AttributeAuthorization> attributeAuthorizationMap;

	private final boolean integrationWebServiceAuthorized;

	/**
	 * Creates authorizations for current set of platform roles (user).
	 * 
	 * @param model
	 *            exported model (from repository or project)
	 * @param userPlatformRoles
	 *            userPlatformRoles
	 */
	public static LogicalModelAuthorizations createLogicalModelAuthorizations(IModel model,
			Set<String> userPlatformRoles) {

		// A single matching data-admin grant wins over every other grant, so the per-entity maps
		// are never built for such a user.
		if (isDataAdmin(model, userPlatformRoles)) {
			return createDataAdminModelAuthorizations(userPlatformRoles);
		} else {
			return createNonAdminModelAuthorizations(model, userPlatformRoles);
		}
	}

	/**
	 * Gathers privileges for current set of platform roles (user) on this
	 * model.
	 * 
	 * @param model
	 *            exported model (from repository or project)
	 * @param userPlatformRoles
	 *            userPlatformRoles
	 */
	private static LogicalModelAuthorizations createNonAdminModelAuthorizations(IModel model,
			Set<String> userPlatformRoles) {

		Map<String, Set<RowScope>> attributeReadScopesMap = new HashMap<>();
		Map<String, Set<RowScope>> attributeWriteScopesMap = new HashMap<>();

		Map<String, Set<RowScope>> entityBaseExportAllowedScopesMap = new HashMap<>();
		Map<String, Set<RowScope>> entityBaseCreateAllowedScopesMap = new HashMap<>();
		Map<String, Set<RowScope>> entityBaseCheckoutAllowedScopesMap = new HashMap<>();
		Map<String, Set<RowScope>> entityBaseRemoveAllowedScopesMap = new HashMap<>();

		boolean integrationWebServiceAuthorized = false;
		// Check each grant
		for (IModelPrivGrant modelPrivGrant : model.getModelPrivGrants()) {

			// this grant is ignored if it is not in the user roles.
			if (userPlatformRoles.contains(modelPrivGrant.getRoleName())) {

				if (modelPrivGrant.isIntegrationWebServiceAuthorized()) {
					integrationWebServiceAuthorized = true;
				}

				// now that this grant applies to current roles, store
				// privileges for each objects it gives privileges on.
				for (IEntityPrivGrant iEntityPrivGrant : modelPrivGrant.getEntityPrivGrants()) {

					RowScope authRowScope;

					// A grant without a filter covers every row; a filtered grant covers only the
					// rows its filter selects, and the same scope is reused for every privilege
					// and attribute of this grant.
					if (iEntityPrivGrant.getFilter() == null) {
						authRowScope = RowScope.ALL_ROWS;
					} else {
						authRowScope = RowScope.partialScope(iEntityPrivGrant.getFilter());
					}

					// entityName creation
					if (iEntityPrivGrant.isCreateAllowed()) {
						scopes(entityBaseCreateAllowedScopesMap, iEntityPrivGrant.getEntity()).add(authRowScope);
					}
					
					// entityName bulk edit
					if (iEntityPrivGrant.isCheckoutAllowed()) {
						scopes(entityBaseCheckoutAllowedScopesMap, iEntityPrivGrant.getEntity()).add(authRowScope);
					}
					
					// entityName direct export
					if (iEntityPrivGrant.isExportAllowed()) {
						scopes(entityBaseExportAllowedScopesMap, iEntityPrivGrant.getEntity()).add(authRowScope);
					}

					// removal
					if (iEntityPrivGrant.isRemoveAllowed()) {
						scopes(entityBaseRemoveAllowedScopesMap, iEntityPrivGrant.getEntity()).add(authRowScope);
					}

					List<IEntityAttribute> attrs = iEntityPrivGrant.getEntity().getDeclaredAttributes();
					for (IEntityAttribute iEntityAttribute : attrs) {

						AttributeAccessType privAccessType = null;

						// The PK access ignores per-attribute settings: READ always, READ_WRITE
						// only when the grant also allows creation.
						if (iEntityAttribute instanceof IPKAttribute) {
							// Technical PK is always accessible in read
							// mode, and in modify mode if creation is allowed
							privAccessType = iEntityPrivGrant.isCreateAllowed() ? AttributeAccessType.READ_WRITE
									: AttributeAccessType.READ;
						} else {
							privAccessType = iEntityPrivGrant.getAccessType(iEntityAttribute);
							if (privAccessType == null) {
								// An attribute with no explicit access type in this grant falls
								// back to the grant's default.
								privAccessType = iEntityPrivGrant.getDefaultAccessType();
							}
						}

						// Write access implies read access, so a READ_WRITE attribute lands in
						// both maps with the same scope.
						if (privAccessType != AttributeAccessType.DENIED) {
							scopes(attributeReadScopesMap, iEntityAttribute).add(authRowScope);

							if (privAccessType == AttributeAccessType.READ_WRITE) {
								scopes(attributeWriteScopesMap, iEntityAttribute).add(authRowScope);
							}
						}
					}
				}
			}
		}

		Map<String, EntityAuthorization> entityAuthorizationMap = new HashMap<>();
		Map<String, AttributeAuthorization> attributeAuthorizationMap = new HashMap<>();

		// Create authorizations

		for (IEntity entity : model.getEntities()) {
			Set<RowScope> entityReadRowScopes = new HashSet<>();
			Set<RowScope> entityWriteRowScopes = new HashSet<>();

			for (IEntityAttribute iEntityAttribute : entity.getAttributes()) {
				// Attributes that no applicable grant mentions get an empty set here, which is
				// then merged like any other.
				Set<RowScope> attrReadScopes = scopes(attributeReadScopesMap, iEntityAttribute);
				Set<RowScope> attrWriteScopes = scopes(attributeWriteScopesMap, iEntityAttribute);

				attributeAuthorizationMap.put(iEntityAttribute.getUniqueName(),
						AttributeAuthorization.create(mergeScopes(attrReadScopes), mergeScopes(attrWriteScopes)));

				// use the attribute scopes of the entityName, PK excluded.
				if (!(iEntityAttribute instanceof IPKAttribute)) {
					entityReadRowScopes.addAll(attrReadScopes);
					entityWriteRowScopes.addAll(attrWriteScopes);
				}
			}

			RowScope entityReadScope = mergeScopes(entityReadRowScopes);
			RowScope entityWriteScope = mergeScopes(entityWriteRowScopes);

			// entityName export scope is always denied if read-denied, otherwise uses
			// the export scopes.
			RowScope exportScope = null;

			// Export and checkout depend on read access: with no readable row they are NO_ROWS
			// even if a grant allows them.
			if (entityReadScope.isDenied()) {

				exportScope = RowScope.NO_ROWS;
			} else {

				exportScope = mergeScopes(scopes(entityBaseExportAllowedScopesMap, entity));
			}
			
			RowScope createScope = null;

			// Creation depends on write access in the same way.
			if (entityWriteScope.isDenied()) {

				createScope = RowScope.NO_ROWS;
			} else {

				createScope = mergeScopes(scopes(entityBaseCreateAllowedScopesMap, entity));
			}
			
			RowScope checkoutScope = null;

			if (entityReadScope.isDenied()) {

				checkoutScope = RowScope.NO_ROWS;
			} else {

				checkoutScope = mergeScopes(scopes(entityBaseCheckoutAllowedScopesMap, entity));
			}
			
			// Removal is taken from the grants alone, with no read or write check.
			RowScope removeScope = mergeScopes(scopes(entityBaseRemoveAllowedScopesMap, entity));

			EntityAuthorization entityAuth = EntityAuthorization.createEntityAuthorization(entityReadScope,
					entityWriteScope, createScope, checkoutScope, exportScope, removeScope);
			entityAuthorizationMap.put(entity.getUniqueName(), entityAuth);
		}

		return new LogicalModelAuthorizations(userPlatformRoles, false, integrationWebServiceAuthorized,
				entityAuthorizationMap, attributeAuthorizationMap);
	}

	/**
	 * Model adm shortcut
	 */
	private static LogicalModelAuthorizations createDataAdminModelAuthorizations(Set<String> userPlatformRoles) {
		// Both maps stay empty here; the getters answer data admins with FULL_ACCESS before ever
		// looking them up, so a lookup in these maps must never come first.
		return new LogicalModelAuthorizations(userPlatformRoles, true, true, Collections.emptyMap(),Collections.emptyMap());
	}

	private static boolean isDataAdmin(IModel model, Set<String> roleNames) {
		for (IModelPrivGrant modelPrivGrant : model.getModelPrivGrants()) {
			if (!modelPrivGrant.isDataAdmin()) {
				continue;
			}

			// now check if one has a role
			if (roleNames.contains(modelPrivGrant.getRoleName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Scopes from several grants combine with OR, so any one applicable grant widens access.
	 */
	private static RowScope mergeScopes(Set<RowScope> pAttrScopes) {
		return RowScope.mergeScopesOR(pAttrScopes);
	}

	/**
	 * Returns the set stored for this unique name, adding an empty one first when absent, so
	 * callers can add to the result directly.
	 */
	private static Set<RowScope> scopes(final Map<String, Set<RowScope>> pScopesMap,
			final IUniquelyNamed pUniquelyNamed) {
		final String uniqueName = pUniquelyNamed.getUniqueName();

		if (pScopesMap.containsKey(uniqueName)) {
			return pScopesMap.get(uniqueName);
		} else {
			Set<RowScope> scopes = new HashSet<>();
			pScopesMap.put(uniqueName, scopes);
			return scopes;
		}
	}

	/**
	 * private constructor
	 * 
	 * @param userPlatformRoles
	 *            name of the user roles.
	 * @param dataAdmin
	 *            user has data-admin rights
	 * @param entityAuthorizationMap
	 *            map entity unique name -> entity authorization
	 */
	private LogicalModelAuthorizations(Set<String> userPlatformRoles, boolean dataAdmin,
			boolean integrationWebServiceAuthorized, final Map<String, EntityAuthorization> entityAuthorizationMap,
			final Map<String, AttributeAuthorization> attributeAuthorizationMap) {
		super();
		this.integrationWebServiceAuthorized = integrationWebServiceAuthorized;
		// The roles are copied, so later changes to the caller's set do not reach this object.
		this.userPlatformRoles = SetUtil.immutableCopy(userPlatformRoles);
		this.dataAdmin = dataAdmin;
		this.entityAuthorizationMap = entityAuthorizationMap;
		this.attributeAuthorizationMap = attributeAuthorizationMap;
	}

	/**
	 * @return the set of platform roles for privilege check on this model
	 */
	public Set<String> getRoleNames() {
		return this.userPlatformRoles;
	}

	/**
	 * @return true if the current user has has data-admin privileges or not (
	 *         delegates to its platform roles)
	 */
	public boolean isDataAdmin() {
		return this.dataAdmin;
	}

	/**
	 * @param entity
	 *            Gets authorizations for a given entityName. Data admin receive full
	 *            privileges.
	 */
	public EntityAuthorization getEntityAuthorization(IEntity entity) {
		if (dataAdmin) {
			return EntityAuthorization.FULL_ACCESS;
		}

		final String uniqueName = entity.getUniqueName();
		// Entities absent from the model this object was built from fail here instead of being
		// treated as denied.
		if (entityAuthorizationMap.containsKey(uniqueName)) {
			return entityAuthorizationMap.get(uniqueName);
		} else {
			throw new IllegalArgumentException("Unknown Entity " + entity);
		}
	}

	public AttributeAuthorization getAttributeAuthorization(IAttribute attribute) {
		if (attribute instanceof IEntityAttribute) {
			if (dataAdmin) {
				return AttributeAuthorization.FULL_ACCESS;
			}

			final AttributeAuthorization accessType = attributeAuthorizationMap
					.get(((IEntityAttribute) attribute).getUniqueName());
			
			// Unlike entities, an unknown entity attribute is logged and denied instead of
			// failing.
			if(accessType == null) {
				logger.warn("unknown attribute " + attribute.getName());
				return AttributeAuthorization.DENIED;
			}
			
			return accessType;

		} else if (attribute instanceof IComplexAtomicAttribute) {
			// Complex atomic attributes take the authorization of their enclosing complex
			// attribute.
			return getAttributeAuthorization(((IComplexAtomicAttribute) attribute).getComplexAttribute());
		} else if (attribute instanceof IBuiltInColumnAttribute) {
			throw new IllegalArgumentException(
					"This method does not support argument of type " + IBuiltInColumnAttribute.class.getName());
		} else {
			throw new RuntimeException("Unexpected attribute " + attribute);
		}
	}

	public boolean isDupsMgmtCheckoutAuthorized(IEntity entity) {
		return isDupsMgmtAuthorized(entity);
	}

	public boolean isDupsMgmtConfirmAuthorized(IEntity entity) {
		return isDupsMgmtAuthorized(entity);
	}

	public boolean isDupsMgmtMoveAuthorized(IEntity entity) {
		return isDupsMgmtAuthorized(entity);
	}

	private boolean isDupsMgmtAuthorized(IEntity entity) {
		for (IAttribute attr : entity.getAttributes()) {
			// Duplicate management needs write access to every row on every attribute; a partial
			// scope on any single attribute refuses it.
			if (getAttributeAuthorization(attr).getWriteAuthorizedScope().getLevel() != RowScope.Type.ALL_ROWS) {
				return false;
			}
		}

		return true;
	}

	/**
	 * @return true if the logged user has been granted to insert/update data
	 *         through the web service.
	 */
	public boolean isIntegrationWebServiceAuthorized() {

		return this.integrationWebServiceAuthorized;
	}

}
