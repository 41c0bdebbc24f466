package region;

import area.PayArea;

/** Philippines: pays in PHP. */
public class PhArea extends PayArea {

    public PhArea() {
        super("Philippines", "PHP", "₱");
    }
}
