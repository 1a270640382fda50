/*
 * Data-binding mapper that turns a layout resource id plus the root view's tag into a concrete
 * binding class. It also maps tags back to layout ids and binding ids to property names. The app
 * layouts get local codes 1 and 2, and a tag then picks the variant. Bindings from the base
 * adapters library are found through collectDependencies.
 */
package com.brivirel.myclockfree;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivirel.myclockfree.databinding.CalendarNoEventsBinding;
import com.brivirel.myclockfree.databinding.CalendarWithEventsBinding;
import com.brivirel.myclockfree.databinding.DismissOptionsBinding;
import com.brivirel.myclockfref.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps R.layout ids to local codes 1 and 2. Any other id gets the SparseIntArray default of 0.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_calendar, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_event, 2);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout gives 0, so it falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case 1: {
          // The same layout has a landscape and a default variant, and the tag set on the root
          // view decides which binding class is built.
          if ("layout-land/fragment_calendar_0".equals(tag)) {
            return new CalendarWithEventsBinding(component, view);
          }
          if ("layout/fragment_calendar_0".equals(tag)) {
            return new CalendarNoEventsBinding(component, view);
          }
          throw new IllegalArgumentException(
              "The tag for fragment_calendar is invalid. Received: " + tag);
        }
        case 2: {
          if ("layout/item_event_0".equals(tag)) {
            return new DismissOptionsBinding(component, view);
          }
          throw new IllegalArgumentException(
              "The tag for item_event is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Returns null for a null or empty array. For a known layout it throws when the first view has
    // no tag, and otherwise still returns null.
    if (views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverse of the tag lookup. A null or unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id that is not 0 or 1.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lets binding lookups fall back to the base adapters library's own mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    /**
     * Binding id 0 is "_all" and id 1 is "viewModel".
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * Both calendar tags resolve to the same fragment_calendar layout id.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout-land/fragment_calendar_0", com.brivirel.myclockfref.R.layout.fragment_calendar);
      sKeys.put("layout/fragment_calendar_0", com.brivirel.myclockfref.R.layout.fragment_calendar);
      sKeys.put("layout/item_event_0", com.brivirel.myclockfref.R.layout.item_event);
    }
  }
}
