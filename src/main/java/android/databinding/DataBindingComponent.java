package android.databinding;

/**
 * Holds the instance binding adapters of a layout. This app's adapters are all static, so the
 * component declares nothing and bindings receive null or the default component.
 */
public interface DataBindingComponent {
}
