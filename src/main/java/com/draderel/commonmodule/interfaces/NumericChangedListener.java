/*
 * A callback that receives the Editable of a text field whose numeric content changed.
 */
package com.draderel.commonmodule.interfaces;

import android.text.Editable;

public interface NumericChangedListener {
    void onNumericChanged(Editable text);
}
