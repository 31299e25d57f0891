package cn.soltenex.app.ui.indicator;

import androidx.fragment.app.Fragment;

/**
 * One tab of a MagicIndicator strip: its title, the page it shows (null for a strip that only
 * switches modes) and the type reported when the page is selected.
 */
public class NavigatorEntity {
    private final String title;
    private final Fragment fragment;
    private final int type;

    public NavigatorEntity(String title, Fragment fragment, int type) {
        this.title = title;
        this.fragment = fragment;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public int getType() {
        return type;
    }
}
