// Stand-in for EasyFloat's ShowPattern (the library is not served): whether a float stays with its activity or follows the app from screen to screen.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    CURRENT_ACTIVITY, ALL_TIME
}
