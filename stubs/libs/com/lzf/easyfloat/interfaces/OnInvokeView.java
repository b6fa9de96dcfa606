// Stand-in for EasyFloat's OnInvokeView (the library is not served): handed the float's inflated layout to wire up.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
