package region;

import area.PayArea;

/** Myanmar: pays in MMK. */
public class MmArea extends PayArea {

    public MmArea() {
        super("Myanmar", "MMK", "K");
    }
}
