/*
 * Concrete binding for ad_blocker_clear_ac. Static tables give each view id and the toolbar_back
 * include a slot in a 15-element array. The constructor casts those slots into the base fields,
 * links the toolbar as a contained binding, tags the root and schedules a first rebind.
 * mDirtyFlags, guarded by the instance lock, records pending work. Because the layout has no
 * variables, executeBindings only clears the flags and runs the toolbar binding's pending
 * bindings.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import fastweb.browser.mini.R;

public final class BrowserPageBindingImpl extends app.ui.binding.BrowserPageBinding {

    /**
     * The 15 must match the slot count passed to mapBindings, and it covers slots 0 to 14.
     */
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(15);

    private static final android.util.SparseIntArray viewsWithIds;
    static {
        // the toolbar_back layout is included as binding 1
        // The included layout's binding goes into bindings[1], which the constructor casts to
        // RowBinding and passes on as toolbarBinding.
        includes.setIncludes(0, new java.lang.String[]{"toolbar_back"}, new int[]{1},
                new int[]{fastweb.browser.mini.R.layout.toolbar_back});
        // Slot 0 is the root ConstraintLayout and slot 1 the include, so ids start at slot 2. Only
        // slots 1, 2, 4, 7, 9, 10, 11 and 14 reach a field.
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(fastweb.browser.mini.R.id.ivTopContainer, 2);
        viewsWithIds.put(fastweb.browser.mini.R.id.rounded, 3);
        viewsWithIds.put(fastweb.browser.mini.R.id.adTitleCont, 4);
        viewsWithIds.put(fastweb.browser.mini.R.id.adTitle, 5);
        viewsWithIds.put(fastweb.browser.mini.R.id.pageContainsAds, 6);
        viewsWithIds.put(fastweb.browser.mini.R.id.tvAdsPer, 7);
        viewsWithIds.put(fastweb.browser.mini.R.id.llTwo, 8);
        viewsWithIds.put(fastweb.browser.mini.R.id.tvData, 9);
        viewsWithIds.put(fastweb.browser.mini.R.id.tvTime, 10);
        viewsWithIds.put(fastweb.browser.mini.R.id.tvthr, 11);
        viewsWithIds.put(fastweb.browser.mini.R.id.llThree, 12);
        viewsWithIds.put(fastweb.browser.mini.R.id.tvDomain, 13);
        viewsWithIds.put(fastweb.browser.mini.R.id.ivDomainAction, 14);
    }

    /**
     * At -1 every bit is set, so a new binding starts fully dirty. Bit 0x1 marks a toolbar change
     * and bit 0x2 a full rebind from invalidateAll().
     */
    private long mDirtyFlags = -1;

    public BrowserPageBindingImpl(DataBindingComponent component, android.view.View root) {
        // mapBindings walks the view tree once and fills a 15-slot array by the two tables above;
        // the private constructor then consumes it.
        this(component, root, ViewDataBinding.mapBindings(component, root, 15, includes, viewsWithIds));
    }

    private BrowserPageBindingImpl(DataBindingComponent component, android.view.View root, java.lang.Object[] bindings) {
        super(component, root
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[2]
            , (app.ui.binding.RowBinding) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // Registers the toolbar as a child, so its rebind requests are routed through this
        // binding.
        setContainedBinding(toolbarBinding);
        // Stores this binding under the dataBinding key, where the library looks it up from the
        // root view.
        root.setTag(R.id.dataBinding, this);
        // Schedules the first rebind, so the views are bound without any explicit call.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        // The lock is taken because hasPendingBindings, executeBindings and onChangeToolbarBinding read or write the same
        // flags.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The toolbar is invalidated too, so one call marks both bindings dirty; this binding's
        // own bit 0x2 alone would not refresh the child.
        toolbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, java.lang.Object value) {
        // The layout declares no variables.
        return false;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // This binding's own flags are read under the lock. The toolbar is asked afterwards,
            // outside it, so the child's lock is never taken while this one is held.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, java.lang.Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbarBinding((app.ui.binding.RowBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeToolbarBinding(app.ui.binding.RowBinding ToolbarBinding, int fieldId) {
        // Field id 0 is the library's id for a change of the whole object. Any other field id is
        // ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        synchronized(this) {
            // Clearing the flags before running the child makes hasPendingBindings false once
            // execution starts.
            mDirtyFlags = 0;
        }
        // Runs only the toolbar binding's pending work. This layout has no expressions of its own
        // to evaluate.
        ViewDataBinding.executeBindingsOn(toolbarBinding);
    }
}
