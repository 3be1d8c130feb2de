/*
 * Checks that a workflow task shape with a size but no coordinates gets coordinates once a Zest
 * horizontal shift layout runs over the diagram's shapes. ZestLayoutSupport wraps each shape as a
 * layout entity, and the layout's positions reach the shape through that entity, where the test
 * reads them. The model lives in a work unit of a fresh model domain with a writable realm, closed
 * at the end.
 */
package com.drarara.ui.platform.modeldesign.diagram.model;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowTaskShape;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.zest.layouts.LayoutEntity;
import org.eclipse.zest.layouts.LayoutRelationship;
import org.eclipse.zest.layouts.LayoutStyles;
import org.eclipse.zest.layouts.algorithms.HorizontalShift;
import org.junit.jupiter.api.Test;

/**
 * The shapes of a diagram as a layout of its editor reads them (objects in memory: nothing is saved).
 */
public class LayoutEntityShapeAdapterTest {

	@Test
	void aShapeThatWasNeverPlacedIsLaidOutWithTheOthers() throws Exception {
		try (IWorkUnit unit = newDomain().getRealm(new RealmID(ModelDomain.DOMAIN_ID, UUID.randomUUID().toString())).createWorkUnit("alice")) {
			final Model model = new Model(unit.getObjMgr());
			model.setName("Purchasing");
			final Workflow workflow = model.addWorkflow();
			// as the new workflow wizard adds its first task: the shape has a size but no place yet
			final WorkflowTaskShape shape = workflow.addWorkflowTask().getWorkflowTaskShape();

			final ZestLayoutSupport support = new ZestLayoutSupport();
			final List<LayoutEntity> nodes = new ArrayList<>();
			// Every task shape of the diagram is wrapped, not just the new one.
			for (final WorkflowTaskShape each : workflow.getWorkflowDiagram().getWorkflowTaskShapes()) {
				nodes.add(support.getLayoutEntity(each));
			}
			// NO_LAYOUT_NODE_RESIZING keeps the shape sizes, and 0, 0, 800, 600 is the area to lay
			// out in. The two false flags run the layout synchronously and once, on this thread.
			new HorizontalShift(LayoutStyles.NO_LAYOUT_NODE_RESIZING).applyLayout(nodes.toArray(new LayoutEntity[0]),
					new LayoutRelationship[0], 0, 0, 800, 600, false, false);

			// A null X or Y would mean the position set by the layout never reached the shape.
			assertNotNull(shape.getX());
			assertNotNull(shape.getY());
		}
	}

	private static ModelDomain newDomain() {
		return new ModelDomain(() -> null) {
			@Override
			protected IMDARealm createRealm(final RealmID pRealmID) {
				return new ModelRealm(this, pRealmID) {
					@Override
					public boolean isReadOnly() {
						return false;
					}
				};
			}
		};
	}
}
