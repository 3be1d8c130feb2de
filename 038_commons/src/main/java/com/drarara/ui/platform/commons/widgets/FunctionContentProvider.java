package com.drarara.ui.platform.commons.widgets;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.platform.language.semql.parsing.functions.FunctionSyntaxHelper;
import com.drarara.platform.language.semql.parsing.functions.ICategory;
import com.drarara.platform.language.semql.parsing.functions.IFunction;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for function tree
 */
class FunctionContentProvider implements ITreeContentProvider {
  // Use distinct object for the two non categories items so that they don't interfere with the
  // grouping logic
  public static final Object CATEGORY_ALL = new Object();
  public static final Object CATEGORY_CUSTOM = new Object();

  /**
   * List of all categories to display.
   * <p>
   * we specifically add the "All" and "Custom" categories, which are not group derived.
   * </p>
   */
  private List<Object> mCategories;

  /**
   * Cache keyed by category object, including the two marker objects; entries are built once and
   * never invalidated, so later changes in the provider are not reflected.
   */
  private Map<Object, FunctionSyntaxHelper[]> mHelperCache = new HashMap<>();

  private IFunctionProvider mFunctionProvider;

  /**
   * Categories are computed once here; the "All" and "Custom" entries always come first, followed
   * by provider categories in provider order.
   */
  public FunctionContentProvider(IFunctionProvider pFunctionProvider) {
    mCategories = new ArrayList<>();
    mCategories.add(CATEGORY_ALL);
    mCategories.add(CATEGORY_CUSTOM);
    // we want to list all categories whose functions list contains at least one non aggregate
    // function.
    for (ICategory category : pFunctionProvider.getCategories()) {
      // Categories holding only aggregate functions are skipped, since those functions are
      // filtered out of the displayed lists anyway and the category would be empty.
      if (containsNonAggregateFunction(pFunctionProvider.getFunctions(category))) {
        mCategories.add(category);
      }
    }
    mFunctionProvider = pFunctionProvider;
  }

  /**
   * @return true if we have at least one non aggregate function in this list
   */
  private boolean containsNonAggregateFunction(List<IFunction> pFunctions) {
    // Returns false for an empty list, so empty categories are also skipped.
    for (IFunction iFunction : pFunctions) {
      if (!iFunction.isAggregateFunction()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void dispose() {
  }

  @Override
  public void inputChanged(Viewer pViewer, Object pOldInput, Object pNewInput) {
  }

  @Override
  public Object[] getElements(Object pInputElement) {
    // A null input or the provider itself is the tree root and yields the category list.
    if (pInputElement == null || pInputElement == mFunctionProvider) {
      return mCategories.toArray();
    } else if (pInputElement instanceof ICategory) {
      return getFunctionHelpers(pInputElement);
    } else if (pInputElement == CATEGORY_ALL) {
      return getFunctionHelpers(pInputElement);
    } else if (pInputElement == CATEGORY_CUSTOM) {
      return getFunctionHelpers(pInputElement);
    } else if (pInputElement instanceof FunctionSyntaxHelper) {
      FunctionSyntaxHelper.FunctionVariant[] variants = ((FunctionSyntaxHelper) pInputElement).getFunctionVariants();
      // A function with a single variant is a leaf; only functions with two or more variants
      // expand into variant children.
      if (variants.length == 1) {
        // If there is only one variant, do not make it selectable.
        return new Object[0];
      } else {
        return variants;
      }
    } else {
      return new Object[0];
    }
  }

  /**
   * Returns the (cached) syntax helpers of the non aggregate functions of a category.
   */
  private FunctionSyntaxHelper[] getFunctionHelpers(Object pInputElement) {
    // Lookup is by identity for the marker objects and by the category's own equality for
    // categories.
    FunctionSyntaxHelper[] helperArray = mHelperCache.get(pInputElement);
    if (helperArray == null) {
      List<IFunction> allFunctions = mFunctionProvider.getFunctions();
      List<IFunction> displayedFunctions = null;

      if (pInputElement == CATEGORY_ALL) {
        // Copied so that removing aggregates below does not alter the provider's list.
        displayedFunctions = new ArrayList<>(allFunctions);
      } else if (pInputElement == CATEGORY_CUSTOM) {
        displayedFunctions = new ArrayList<>(ListUtil.filter(allFunctions,
            new Predicate<IFunction>() {

              @Override
              public boolean apply(IFunction pObject) {
                // "Custom" means every non-builtin function, whatever its category.
                return !pObject.isBuiltin();
              }
            }

        ));
      } else {
        // Copy taken for the same reason: the aggregate removal mutates this list.
        displayedFunctions = new ArrayList<>(mFunctionProvider.getFunctions((ICategory) pInputElement));
      }

      // Remove the aggregate functions.
      for (Iterator<IFunction> iterator = displayedFunctions.iterator(); iterator
          .hasNext();) {
        IFunction iFunction = iterator.next();
        if (iFunction.isAggregateFunction()) {
          iterator.remove();
        }
      }

      helperArray = ListUtil.transform(displayedFunctions, new Function<IFunction, FunctionSyntaxHelper>() {

        @Override
        public FunctionSyntaxHelper apply(IFunction pElement) {
          return new FunctionSyntaxHelper(pElement);
        }
      }).toArray(new FunctionSyntaxHelper[0]);
      mHelperCache.put(pInputElement, helperArray);

    }
    return helperArray;
  }

  @Override
  public Object[] getChildren(Object pParentElement) {
    // Children and top-level elements share one dispatch, so any element's children come from
    // getElements.
    return getElements(pParentElement);
  }

  @Override
  public Object getParent(Object pElement) {
    // Parents are not tracked; helpers are shared objects cached per category, so a single parent
    // could not be given.
    return null;
  }

  @Override
  public boolean hasChildren(Object pElement) {
    // This builds, and caches, a category's helpers on the first expansion check.
    if (getElements(pElement).length > 0) {
      return true;
    } else {
      return false;
    }
  }
}
