package region;

import area.PayArea;

/** Indonesia: pays in IDR. */
public class IdArea extends PayArea {

    public IdArea() {
        super("Indonesia", "IDR", "Rp");
    }
}
