// Stand-in for androidx.databinding's DataBindingUtil: only the members this app calls.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates a binding layout and makes its binding through the app's binder mapper.
 */
public class DataBindingUtil {
    private static final DataBinderMapperImpl sMapper = new DataBinderMapperImpl();
    private static Object sDefaultComponent = null;

    private DataBindingUtil() {
    }

    public static void setDefaultComponent(Object bindingComponent) {
        sDefaultComponent = bindingComponent;
    }

    /**
     * The component set through setDefaultComponent, or null.
     */
    public static Object getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    /**
     * Inflates the layout (into parent when attachToParent) and binds its root view. When
     * attached, the bound view is the one just added to parent.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, Object bindingComponent) {
        boolean useChildren = parent != null && attachToParent;
        int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            if (parent.getChildCount() - startChildren != 1) {
                throw new IllegalStateException("Binding layout must have exactly one root view");
            }
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return (T) bind(bindingComponent, view, layoutId);
    }

    static ViewDataBinding bind(Object bindingComponent, View root, int layoutId) {
        return sMapper.getDataBinder(bindingComponent, root, layoutId);
    }
}
