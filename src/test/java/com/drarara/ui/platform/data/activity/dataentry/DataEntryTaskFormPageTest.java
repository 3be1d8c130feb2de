package com.drarara.ui.platform.data.activity.dataentry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.ITableView;
import com.drarara.mdm.runtime.model.security.IApplicationSecurityProvider;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.platform.data.activity.ActivityTaskEditorInput;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationItem;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationPageCache;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowItem;
import com.drarara.ui.platform.data.views.AbstractDataHierarchyTree;
import com.drarara.ui.platform.data.widgets.AbstractDataRowPageCache;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.viewers.ISelection;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sun.reflect.ReflectionFactory;

/**
 * The data entry task page: a change set redisplays the row that the detail form shows, and a refresh keeps the
 * tree while the task's readable business object views stay the same. The page and its widgets are made without
 * their constructors, which need a running UI; only the fields that these jobs read are set.
 */
public class DataEntryTaskFormPageTest {

	private static final List<Object> DISPLAYED = new ArrayList<>();
	private static final List<Object> TREE_INPUTS = new ArrayList<>();

	static class Page extends DataEntryTaskFormPage {
		ActivityTaskEditorInput input;

		Page() {
			super(null);
		}

		@Override
		public ActivityTaskEditorInput getEditorInput() {
			return input;
		}

		@Override
		protected void displayObject(final Object pDisplayedObject) {
			DISPLAYED.add(pDisplayedObject);
		}
	}

	static class Input extends ActivityTaskEditorInput {
		IHumanTask task;
		IBusinessObjectView boView;

		Input() {
			super(null, null, null, null);
		}

		@Override
		public IActivityTask getCurrentTask() {
			return stub(IActivityTask.class);
		}

		@Override
		public IHumanTask getCurrentHumanTask() {
			return task;
		}

		@Override
		public IBusinessObjectView getBOView() {
			return boView;
		}
	}

	static class Tree extends AbstractDataHierarchyTree {
		Tree() {
			super(null, null, null, null);
		}

		@Override
		public void setInput(final Object pInput) {
			TREE_INPUTS.add(pInput);
		}

		@Override
		protected void treeSelectionChanged(final ISelection pSelection, final WritableValue pTableInput, final WritableList pSelected) {
		}
	}

	@BeforeEach
	void clear() {
		DISPLAYED.clear();
		TREE_INPUTS.clear();
	}

	@Test
	void aChangeSetThatModifiesTheShownRowAndReparentsAnotherRedisplaysTheRow() throws Exception {
		final IView view = stub(IView.class, "getEntity", stub(IEntity.class), "getViewType", "SDE");
		final EntityRowID shownID = new EntityRowID(view, Map.of("EmployeeNumber", 1001L));
		final EntityRowID movedID = new EntityRowID(view, Map.of("EmployeeNumber", 1002L));
		final DENavigationConfiguration config = new DENavigationConfiguration(stub(IDataEntryDataAccessContext.class));
		// cached under its data row; the listener finds it by the row ID that the change set names
		final NavigationRowItem shown = config.getNavigationRowItem(new NavigationItem[0], row(shownID), null);

		final Page page = allocate(Page.class);
		final NavigationPageCache pageCache = allocate(NavigationPageCache.class);
		set(pageCache, AbstractDataRowPageCache.class, "mDisplayedObject", shown);
		set(page, DataEntryTaskFormPage.class, "mPageCache", pageCache);
		set(page, DataEntryTaskFormPage.class, "mDataEntryContentProvider", new DataEntryContentProvider(null, List.of(), null, null));
		final Constructor<?> listenerConstructor = Class.forName(DataEntryTaskFormPage.class.getName() + "$LocalUpdateListener")
				.getDeclaredConstructor(DataEntryTaskFormPage.class);
		listenerConstructor.setAccessible(true);
		final IDataEntryEditorRowChangeListener listener = (IDataEntryEditorRowChangeListener) listenerConstructor.newInstance(page);
		set(listener, listener.getClass(), "mNavigationConfig", config);

		final DataEntryChangeSet changes = new DataEntryChangeSet();
		changes.getModifiedRowIDs().add(shownID);
		changes.getReparentedRowIDs().add(movedID);
		listener.fireDataRowUpdateEvent(changes);

		assertEquals(List.of(shown), DISPLAYED);
	}

	@Test
	void aRefreshWithTheSameReadableViewsKeepsTheTree() throws Exception {
		final IEntity entity = stub(IEntity.class);
		final Input input = allocate(Input.class);
		input.boView = stub(IBusinessObjectView.class, "getRootTableView", stub(ITableView.class, "getEntity", entity),
				"getBusinessObject", stub(IBusinessObject.class, "getRootBOEntity", stub(IBOEntity.class, "getEntity", entity)));
		input.task = stub(IDETask.class, "getBOViews", List.of(input.boView));
		final IDataEntryDataAccessContext context = stub(IDataEntryDataAccessContext.class,
				"getApplicationSecurityProvider", stub(IApplicationSecurityProvider.class, "isReadAuthorized", true),
				"getDataAccessModel", stub(IDataAccessModel.class, "getDataEntryView", stub(IView.class, "getEntity", entity)));

		final Page page = allocate(Page.class);
		page.input = input;
		set(page, DataEntryTaskFormPage.class, "mOutline", allocate(Tree.class));
		set(page, DataEntryTaskFormPage.class, "mDataEntryDataAccessContext", context);
		set(page, DataEntryTaskFormPage.class, "mNavigationConfiguration", new DENavigationConfiguration(context));

		page.refresh();
		page.refresh();

		assertEquals(1, TREE_INPUTS.size());
		assertEquals(1, DISPLAYED.size());
	}

	/** A data row that, as the data manager's rows, is equal to its row ID and hashes as it. */
	private static IEntityDataRow row(final EntityRowID pRowID) {
		return (IEntityDataRow) Proxy.newProxyInstance(IEntityDataRow.class.getClassLoader(), new Class<?>[] { IEntityDataRow.class },
				(pProxy, pMethod, pArgs) -> switch (pMethod.getName()) {
					case "getRowID" -> pRowID;
					case "hashCode" -> pRowID.hashCode();
					case "equals" -> pProxy == pArgs[0] || pRowID.equals(pArgs[0]);
					default -> null;
				});
	}

	/** An object of pType that answers the given methods by name with the given values, and null to the others. */
	private static <T> T stub(final Class<T> pType, final Object... pAnswers) {
		final Map<String, Object> answers = new HashMap<>();
		for (int i = 0; i < pAnswers.length; i += 2) {
			answers.put((String) pAnswers[i], pAnswers[i + 1]);
		}
		return pType.cast(Proxy.newProxyInstance(pType.getClassLoader(), new Class<?>[] { pType },
				(pProxy, pMethod, pArgs) -> switch (pMethod.getName()) {
					case "equals" -> pProxy == pArgs[0];
					case "hashCode" -> System.identityHashCode(pProxy);
					default -> answers.get(pMethod.getName());
				}));
	}

	private static <T> T allocate(final Class<T> pClass) throws Exception {
		return pClass.cast(ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(pClass, Object.class.getDeclaredConstructor()).newInstance());
	}

	private static void set(final Object pTarget, final Class<?> pOwner, final String pField, final Object pValue) throws Exception {
		final Field field = pOwner.getDeclaredField(pField);
		field.setAccessible(true);
		field.set(pTarget, pValue);
	}
}
