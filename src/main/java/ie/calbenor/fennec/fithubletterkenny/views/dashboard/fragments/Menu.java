/*
 * Stores the chosen dashboard section in Core's shared preferences under the enum constant's name,
 * using apply, which writes asynchronously rather than committing.
 */
package ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments;

import ie.calbenor.fennec.fithubletterkenny.Core;

/**
 * The dashboard's menu.
 */
public class Menu {

    public enum MenuFeature {
        BOOKING;

        /**
         * Switches the menu to this section: the choice is kept in the preference "menu".
         */
        public void setSelected(Core core) {
            core.preferences.edit().putString("menu", name()).apply();
        }
    }
}
