/*
 * Implements the mixed component script interface: setColor ignores its value and getColor returns
 * null.
 */
package quararix.macro.adapters.mixedreport;

import quararix.macro.scriptable.mixedreport.HO_MixedComponent;

public class MixedComponentProxy implements HO_MixedComponent {


    @Override
    public void setColor(String value) {


    }

    @Override
    public String getColor() {
        return null;
    }
}
