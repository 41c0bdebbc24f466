package region;

import area.PayArea;

/** Japan: pays in JPY. */
public class JpArea extends PayArea {

    public JpArea() {
        super("Japan", "JPY", "¥");
    }
}
