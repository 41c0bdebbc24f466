package region;

import area.PayArea;

/** United Kingdom: pays in GBP. */
public class GbArea extends PayArea {

    public GbArea() {
        super("United Kingdom", "GBP", "£");
    }
}
