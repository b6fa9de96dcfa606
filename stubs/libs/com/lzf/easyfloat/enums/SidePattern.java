// Stand-in for EasyFloat's SidePattern (the library is not served): where a dragged float settles once let go.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    /** It stays where it was dropped. */
    DEFAULT,
    /** It moves to the nearer of the left and right edges. */
    RESULT_HORIZONTAL
}
