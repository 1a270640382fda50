/*
 * Binds the calendar layout without an events area to a CalendarViewModel. The constructor maps
 * the layout's views into an array and then requests a first full bind. setViewModel and the
 * observable callbacks only set bits in mDirtyFlags. executeBindings later reads and clears those
 * bits and updates just the views whose inputs changed: the progress bar from loading and
 * titleView from title.
 */
package com.brivirel.myclockfree.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.myclockfree.viewmodel.CalendarViewModel;
import com.brivirel.myclockfref.R;

public class CalendarNoEventsBinding extends CalendarLayoutBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots in the array that mapBindings returns, using slots 3–8. Slots 0–2
   * (root, title, progress bar) have no entry here and are found by their binding tags instead.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds =
          new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.appBar, 3);
    sViewsWithIds.put(R.id.toolbar, 4);
    sViewsWithIds.put(R.id.btnSave, 5);
    sViewsWithIds.put(R.id.clickLayout, 6);
    sViewsWithIds.put(R.id.calendarView, 7);
    sViewsWithIds.put(R.id.itemsRecycler, 8);
  }
  @NonNull
  public final RelativeLayout rootLayout;

  public CalendarNoEventsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 is the array length, one slot for each index 0–8 that the next constructor casts. Changing
    // an index here or in sViewsWithIds breaks those casts.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  public CalendarNoEventsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 2 covers local fields 0 (loading) and 1 (title). null fills eventsLayout because this layout
    // has no such view.
    super(bindingComponent, root, 2
        , (com.google.android.material.appbar.AppBarLayout) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (com.applandeo.materialcalendarview.CalendarView) bindings[7]
        , (android.widget.FrameLayout) bindings[6]
        , null
        , (RecyclerView) bindings[8]
        , (android.widget.ProgressBar) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (androidx.appcompat.widget.Toolbar) bindings[4]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    // Once the tag-found views are held in fields, their lookup tags are cleared.
    this.rootLayout.setTag(null);
    this.progressBar.setTag(null);
    this.titleView.setTag(null);
    setRootTag(root);
    // Schedules the first bind. Flag 0x8 passes both masks in executeBindings, so both views are
    // set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, which also replaces the all-ones start value. 0x8 alone is
        // enough to update both views.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 1 is the viewModel variable; any other id returns false. A value of the wrong type throws
    // ClassCastException at the cast.
    if (1 == variableId) {
      setViewModel((CalendarViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable CalendarViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // 0x4 lies in both masks 0xd and 0xe, so the next pass re-reads loading and title from the
      // new view model.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // These ids match the updateRegistration indices in executeBindings: 0 for loading, 1 for
    // title.
    switch (localFieldId) {
      case 0 :
        return onLoadingChanged((ObservableBoolean) object, fieldId);
      case 1 :
        return onTitleChanged((ObservableField<CharSequence>) object, fieldId);
    }
    return false;
  }
  public final boolean onLoadingChanged(ObservableBoolean loading, int fieldId) {
    // The observables report a change of their own value with id 0. Any other id leaves the flags
    // unchanged and returns false.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  public final boolean onTitleChanged(ObservableField<CharSequence> title, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Reads and clears the flags under the lock. A change that arrives during the view update then
    // sets fresh bits for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean viewModelLoadingGet = false;
    androidx.databinding.ObservableField<CharSequence> viewModelTitle = null;
    com.brivirel.myclockfree.viewmodel.CalendarViewModel viewModel = this.viewModel;
    java.lang.CharSequence viewModelTitleGet = null;
    androidx.databinding.ObservableBoolean viewModelLoading = null;

    if ((dirtyFlags & 0xfL) != 0) {
        // 0xd means loading, the view model or a full invalidate changed. Example: a title change
        // sets 0x2; 0x2 & 0xd is 0, so this branch is skipped, and 0x2 & 0xe is 0x2, so only
        // titleView updates.
        if ((dirtyFlags & 0xdL) != 0) {
            if (viewModel != null) {
                // read viewModel.loading
                viewModelLoading = viewModel.getLoading();
            }
            // Points local field 0 at the current loading observable, or at null when there is no
            // view model. Later changes then return through onFieldChange case 0.
            updateRegistration(0, viewModelLoading);
            if (viewModelLoading != null) {
                // read viewModel.loading.get()
                viewModelLoadingGet = viewModelLoading.get();
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            if (viewModel != null) {
                // read viewModel.title
                viewModelTitle = viewModel.getTitle();
            }
            updateRegistration(1, viewModelTitle);
            if (viewModelTitle != null) {
                // read viewModel.title.get()
                viewModelTitleGet = viewModelTitle.get();
            }
        }
    }
    if ((dirtyFlags & 0xdL) != 0) {
        // With no view model or no loading observable, false reaches the adapter.
        com.brivirel.myclockfree.utils.VisibilityAdaptersKt.setViewVisibility(this.progressBar, viewModelLoadingGet);
    }
    if ((dirtyFlags & 0xeL) != 0) {
        // viewModelTitleGet stays null when there is no view model or no title observable.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, viewModelTitleGet);
    }
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.loading
      flag 1 (0x2L): viewModel.title
      flag 2 (0x4L): viewModel
      flag 3 (0x8L): null
    flag mapping end*/
}
