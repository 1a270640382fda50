package androidx.databinding;

/**
 * The interface that the data binding compiler generates for an app; the build runs no binding
 * compiler, so it is written here. The app declares no instance binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
