// Stand-in for the androidx data binding runtime (databinding-runtime is not served): the component
// that generated bindings receive; this project's bindings use no binding adapters through it.
package androidx.databinding;

public interface DataBindingComponent {
}
