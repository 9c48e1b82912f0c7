/*
 * Bundles one backup row's action type, title string id and icon, which BackupMenuAdapter reads
 * directly from these public fields.
 */
package com.weltevio.bustracker.activities.actions;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;

/**
 * One backup menu entry. type selects the action in BackupMenuAdapter.performAction.
 */
class BackupMenuItem {

    public int type;
    public int titleRes;
    public FontAwesomeIcons icon;

    public BackupMenuItem(final int type, final int titleRes, final FontAwesomeIcons icon) {
        this.type = type;
        this.titleRes = titleRes;
        this.icon = icon;
    }

}
