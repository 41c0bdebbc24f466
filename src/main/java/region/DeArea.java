package region;

import area.PayArea;

/** Germany: pays in EUR. */
public class DeArea extends PayArea {

    public DeArea() {
        super("Germany", "EUR", "€");
    }
}
