// Stands in for the androidx data-binding runtime (not served): what maps a layout to its binding.
package androidx.databinding;

import android.view.View;

/**
 * Written by the project's generated code (e.g. com.baijiayun.liveuibase.DataBinderMapperImpl, with a
 * public no-argument constructor); DataBindingUtil finds it by class name.
 */
public interface DataBinderMapper {
    /** A new binding for the root view of layoutId, or null when layoutId is not one of this mapper's. */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** The layout id for a root tag such as "layout/item_pad_chat_0", or 0 when the tag is not known. */
    int getLayoutId(String tag);
}
