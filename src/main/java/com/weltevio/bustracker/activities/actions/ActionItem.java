/*
 * Holds one menu row: the code runAction switches on, its label string resource and its icon.
 */
package com.weltevio.bustracker.activities.actions;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;

class ActionItem {
    final ActionListActivity host;

    public int type;
    public int labelRes;
    public FontAwesomeIcons icon;

    ActionItem(ActionListActivity host) {
        this.host = host;
    }
}
