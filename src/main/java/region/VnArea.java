package region;

import area.PayArea;

/** Vietnam: pays in VND. */
public class VnArea extends PayArea {

    public VnArea() {
        super("Vietnam", "VND", "₫");
    }
}
