// Stands in for the androidx data-binding runtime (not served): the binding-component type.
package androidx.databinding;

/** Passed through to the bindings; this project declares no component methods. */
public interface DataBindingComponent {
}
