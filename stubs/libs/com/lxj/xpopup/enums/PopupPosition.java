// Stand-in for XPopup's PopupPosition (the library is not served): where an attached popup goes relative to its view.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Top, Bottom
}
