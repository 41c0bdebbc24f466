package region;

import area.PayArea;

/**
 * The catch-all area, for "Global" and any region code without its own area: shown under its
 * code, pays in USD, and preselected on the pay page.
 */
public class DefaultArea extends PayArea {

    public DefaultArea() {
        super(null, "USD", "$");
    }

    @Override
    public String getName() {
        return getAreaName();
    }

    @Override
    public boolean isDefault() {
        return true;
    }
}
