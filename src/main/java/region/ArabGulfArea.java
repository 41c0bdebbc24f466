package region;

import area.PayArea;

/** Arab Gulf: pays in USD. */
public class ArabGulfArea extends PayArea {

    public ArabGulfArea() {
        super("Arab Gulf", "USD", "$");
    }
}
