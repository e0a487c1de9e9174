// Small replacement of the toggle library's listener, written from its callers in this app.
package com.toogle.interfaces;

import com.toogle.model.ToggleableView;

public interface OnToggledListener {

    void onSwitched(ToggleableView toggleableView, boolean isOn);
}
