package region;

import area.PayArea;

/** Taiwan: pays in TWD. */
public class TwArea extends PayArea {

    public TwArea() {
        super("Taiwan", "TWD", "NT$");
    }
}
