package region;

import area.PayArea;

/** France: pays in EUR. */
public class FrArea extends PayArea {

    public FrArea() {
        super("France", "EUR", "€");
    }
}
