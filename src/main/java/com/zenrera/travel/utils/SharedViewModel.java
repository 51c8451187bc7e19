/*
 * Shares a selected integer and a visibility flag between screens scoped to the same ViewModel
 * owner; setters use setValue, so they must run on the main thread, and observers receive
 * read-only LiveData.
 */
package com.zenrera.travel.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SharedViewModel extends ViewModel {
    private final MutableLiveData<Integer> selectedItem = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isViewVisible = new MutableLiveData<>();

    public void selectItem(Integer item) {
        selectedItem.setValue(item);
    }

    public LiveData<Integer> getSelectedItem() {
        return selectedItem;
    }

    public void setViewVisibility(boolean visible) {
        isViewVisible.setValue(visible);
    }

    public LiveData<Boolean> getViewVisibility() {
        return isViewVisible;
    }
}
