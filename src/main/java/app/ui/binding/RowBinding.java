/*
 * Abstract binding type for a row layout with a left icon, a headline and a right text, used as
 * the included toolbar_back binding. RowBindingImpl supplies the views from its bindings array.
 */
package app.ui.binding;

public abstract class RowBinding extends androidx.databinding.ViewDataBinding {

    public final android.widget.ImageView leftIcon;

    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public final android.widget.TextView headLineView;

    public final android.widget.TextView rightView;

    /**
     * Parameters follow RowBindingImpl's slots 1, 0, 2 and 3, where slot 0 is the root
     * ConstraintLayout.
     */
    protected RowBinding(java.lang.Object obj, android.view.View view, android.widget.ImageView imageView, androidx.constraintlayout.widget.ConstraintLayout constraintLayout, android.widget.TextView textView, android.widget.TextView textView2) {
        // The 0 matches RowBindingImpl.onFieldChange, which never reports a change.
        super(obj, view, 0);
        this.leftIcon = imageView;
        this.rootLayout = constraintLayout;
        this.headLineView = textView;
        this.rightView = textView2;
    }

}
