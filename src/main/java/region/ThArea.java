package region;

import area.PayArea;

/** Thailand: pays in THB. */
public class ThArea extends PayArea {

    public ThArea() {
        super("Thailand", "THB", "฿");
    }
}
