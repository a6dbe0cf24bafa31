// Stands in for the androidx data-binding runtime (not served): finds, makes and returns bindings.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the project's generated mappers (classes named in MAPPERS, each a DataBinderMapper with a public
 * no-argument constructor; missing ones are skipped) for the binding of a layout.
 */
public class DataBindingUtil {
    static final String[] MAPPERS = {
            "com.baijiayun.liveuibase.DataBinderMapperImpl",
            "com.baijiayun.liveshow.ui.DataBinderMapperImpl",
            "com.baijiayun.live.ui.DataBinderMapperImpl",
    };
    private static List<DataBinderMapper> sMappers;

    private DataBindingUtil() {
    }

    private static synchronized List<DataBinderMapper> mappers() {
        if (sMappers == null) {
            List<DataBinderMapper> found = new ArrayList<>();
            for (String name : MAPPERS) {
                Class<?> type;
                try {
                    type = Class.forName(name, true, DataBindingUtil.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    continue;
                }
                try {
                    found.add((DataBinderMapper) type.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create the binding mapper " + name, e);
                }
            }
            sMappers = found;
        }
        return sMappers;
    }

    /** No default component is set in this project. */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, getDefaultComponent());
    }

    /** Inflates layoutId (its root must not be a merge) and binds its root view. */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        boolean attached = parent != null && attachToParent;
        int start = attached ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        View root = attached ? parent.getChildAt(start) : view;
        return bind(bindingComponent, root, layoutId);
    }

    /** The binding of root, made from its "layout/<name>_0" tag when it has none yet. */
    public static <T extends ViewDataBinding> T bind(View root) {
        return bind(root, getDefaultComponent());
    }

    public static <T extends ViewDataBinding> T bind(View root, DataBindingComponent bindingComponent) {
        T existing = getBinding(root);
        if (existing != null) {
            return existing;
        }
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith("layout/")) {
            throw new IllegalArgumentException("View is not a binding layout (tag " + tag + ")");
        }
        int layoutId = 0;
        for (DataBinderMapper mapper : mappers()) {
            layoutId = mapper.getLayoutId((String) tag);
            if (layoutId != 0) {
                break;
            }
        }
        if (layoutId == 0) {
            throw new IllegalArgumentException("No binding is known for the layout tag " + tag);
        }
        return bind(bindingComponent, root, layoutId);
    }

    /** The binding already made for root, or a new one of layoutId from the mappers. */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        T existing = getBinding(root);
        if (existing != null) {
            return existing;
        }
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        throw new IllegalArgumentException("No binding mapper knows the layout 0x"
                + Integer.toHexString(layoutId));
    }

    /** The binding whose root is view (stored by ViewDataBinding.setRootTag), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return view == null ? null : (T) ViewDataBinding.getBinding(view);
    }
}
