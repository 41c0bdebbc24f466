package region;

import area.PayArea;

/** Singapore: pays in SGD. */
public class SgArea extends PayArea {

    public SgArea() {
        super("Singapore", "SGD", "S$");
    }
}
