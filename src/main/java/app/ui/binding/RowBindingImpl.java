/*
 * Concrete RowBinding. It maps three view ids to slots 1 to 3 of a 4-slot array, with the root in
 * slot 0, and tags the root with itself. It tracks pending work in mDirtyFlags under the instance
 * lock. With no variables and no observed fields, executing only clears the flags.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import fastweb.browser.mini.R;

public final class RowBindingImpl extends app.ui.binding.RowBinding {

    private static final android.util.SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(fastweb.browser.mini.R.id.ivLeftOne, 1);
        viewsWithIds.put(fastweb.browser.mini.R.id.tvHeadLine, 2);
        viewsWithIds.put(fastweb.browser.mini.R.id.tvRightOne, 3);
    }

    /**
     * At -1 the binding starts fully dirty. invalidateAll() narrows it to the single bit 0x1.
     */
    private long mDirtyFlags = -1;

    public RowBindingImpl(DataBindingComponent component, android.view.View root) {
        // The null includes argument means this layout embeds no other bindings. The 4 counts the
        // root plus the three mapped views.
        this(component, root, ViewDataBinding.mapBindings(component, root, 4, null, viewsWithIds));
    }

    private RowBindingImpl(DataBindingComponent component, android.view.View root, java.lang.Object[] bindings) {
        super(component, root
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the plain tag on the root layout, which the mapper read; the keyed dataBinding
        // tag set next on root is unaffected.
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // invalidateAll sets the single bit 0x1, so hasPendingBindings stays true until
                // executeBindings clears it. BrowserPageBindingImpl.invalidateAll reaches this
                // method too.
                mDirtyFlags = 0x1L;
        }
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, java.lang.Object object, int fieldId) {
        // No observable fields are registered, so nothing here ever marks this binding or its
        // parent dirty.
        return false;
    }

    @Override
    protected final void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so clearing the flags is the whole execution.
            mDirtyFlags = 0;
        }
    }
}
