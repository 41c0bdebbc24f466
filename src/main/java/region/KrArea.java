package region;

import area.PayArea;

/** Korea: pays in KRW. */
public class KrArea extends PayArea {

    public KrArea() {
        super("Korea", "KRW", "₩");
    }
}
