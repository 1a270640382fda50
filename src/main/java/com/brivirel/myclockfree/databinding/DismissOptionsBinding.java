/*
 * Keeps a row's title, date and time text views and its radio button in step with five observable
 * values of a CalendarDayViewModel. Each value, the view model itself and a full refresh each own
 * one bit in mDirtyFlags. Setters and change callbacks only set bits and ask for a rebind.
 * executeBindings later reads the bits, re-registers listeners, reads the current values and
 * pushes them into the views. Every change to the bits happens under the instance lock.
 */
package com.brivirel.myclockfree.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brivirel.myclockfree.utils.VisibilityAdaptersKt;
import com.brivirel.myclockfree.viewmodel.CalendarDayViewModel;

/**
 * Uses the four views held by EventItemBinding plus its own root layout.
 */
public class DismissOptionsBinding extends EventItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Starts with all bits set. The constructor's call to invalidateAll replaces that with 0x40,
     * and zero means nothing is pending.
     */
    public long mDirtyFlags = -1L;

    public DismissOptionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 5 views under root into an array, which the other constructor casts
        // by index, with index 0 as the root layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public DismissOptionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
                , (TextView) bindings[3]
                , (RadioButton) bindings[4]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        this.titleView.setTag(null);
        this.radioButton.setTag(null);
        this.timeView.setTag(null);
        this.dateView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Marks everything dirty so the first executeBindings writes every view even before a view
        // model is set; with none set, the texts get null and the radio button is unchecked.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed, because bit 0x40 alone is inside every mask that
            // executeBindings tests (0x61, 0x62, 0x64, 0x68, 0x70 and 0x7f), so it forces every
            // branch.
            mDirtyFlags = 0x40L;
        }
        // rebind all values
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit left, including one set while a previous pass ran, keeps the binding
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int vId, @Nullable Object variable)  {
        boolean variableSet = false;
        // Only variable id 1 is accepted; any other id is ignored, and returning false tells the
        // caller it was not set here.
        if (1 == vId) {
            setViewModel((CalendarDayViewModel) variable);
            variableSet = true;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable CalendarDayViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x20 lies in every per-value mask, so a new view model rereads all five values
            // and re-registers listeners on its fields.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration in executeBindings: 0
        // selected, 1 title, 2 detail, 3 dateText, 4 multiplyAccounts; the handlers below set bits
        // 0x1 to 0x10 in that order.
        switch (localFieldId) {
            case 0 :
                return onChangeEnabledFlag((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeTitleField((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeSubtitleField((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeHintField((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeCheckedFlag((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeEnabledFlag(ObservableBoolean enabledFlag, int fieldId) {
        // Only fieldId 0, a change of the observable as a whole, marks the value dirty and returns
        // true to request a rebind; any other id returns false and changes nothing. The four
        // handlers below follow the same rule.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeTitleField(ObservableField<String> titleField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeSubtitleField(ObservableField<String> subtitleField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeHintField(ObservableField<String> hintField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeCheckedFlag(ObservableBoolean checkedFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Bits are copied and cleared under the lock, so a change arriving during this pass
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTitleGet = null;
        java.lang.String viewModelDetailGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelDateText = null;
        androidx.databinding.ObservableBoolean viewModelSelected = null;
        CalendarDayViewModel viewModel = this.viewModel;
        boolean viewModelSelectedGet = false;
        java.lang.String viewModelDateTextGet = null;
        boolean viewModelMultiplyAccountsGet = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelDetail = null;
        androidx.databinding.ObservableBoolean viewModelMultiplyAccounts = null;

        // When none of the seven bits is set, nothing is read or written.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Example: a change to selected sets 0x1, which only this 0x61 test catches, so just
            // the radio button is rewritten; a new view model (0x20) or a full refresh (0x40)
            // passes all five tests.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selected
                        viewModelSelected = viewModel.getSelected();
                    }
                    // Registration runs even when the field is null, so slot 0 stops listening to
                    // a field of a previous model; slots 1 to 4 below do the same.
                    updateRegistration(0, viewModelSelected);


                    // A null view model or field leaves the default false or null, which is then
                    // written to the view.
                    if (viewModelSelected != null) {
                        // read viewModel.selected.get()
                        viewModelSelectedGet = viewModelSelected.get();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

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
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.detail
                        viewModelDetail = viewModel.getDetail();
                    }
                    updateRegistration(2, viewModelDetail);


                    if (viewModelDetail != null) {
                        // read viewModel.detail.get()
                        viewModelDetailGet = viewModelDetail.get();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.dateText
                        viewModelDateText = viewModel.getDateText();
                    }
                    updateRegistration(3, viewModelDateText);


                    if (viewModelDateText != null) {
                        // read viewModel.dateText.get()
                        viewModelDateTextGet = viewModelDateText.get();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.multiplyAccounts
                        viewModelMultiplyAccounts = viewModel.getMultiplyAccounts();
                    }
                    updateRegistration(4, viewModelMultiplyAccounts);


                    if (viewModelMultiplyAccounts != null) {
                        // read viewModel.multiplyAccounts.get()
                        viewModelMultiplyAccountsGet = viewModelMultiplyAccounts.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x70L) != 0) {

            // Each write is guarded by the same mask as the read that produced its value, so a
            // view is only touched when its source or the view model changed.
            VisibilityAdaptersKt.setViewVisibility(this.titleView, viewModelMultiplyAccountsGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            TextViewBindingAdapter.setText(this.titleView, viewModelDetailGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.radioButton, viewModelSelectedGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            TextViewBindingAdapter.setText(this.timeView, viewModelDateTextGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            TextViewBindingAdapter.setText(this.dateView, viewModelTitleGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.selected
        flag 1 (0x2L): viewModel.title
        flag 2 (0x4L): viewModel.detail
        flag 3 (0x8L): viewModel.dateText
        flag 4 (0x10L): viewModel.multiplyAccounts
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
