// Stand-in for XPopup's PopupAnimation (the library is not served): the animation names the code picks; the stand-in shows popups without animating.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromRightBottom
}
