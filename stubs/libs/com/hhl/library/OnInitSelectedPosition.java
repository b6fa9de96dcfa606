// Stand-in for FlowTagLayout's OnInitSelectedPosition (the library is not served): an adapter that says which tags start selected.
package com.hhl.library;

public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
