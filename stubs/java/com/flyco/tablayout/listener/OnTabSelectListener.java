// Small replacement for FlycoTabLayout: tab clicks (another tab selected, or the current one clicked again).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
