package region;

import area.PayArea;

/** Brazil: pays in BRL. */
public class BrArea extends PayArea {

    public BrArea() {
        super("Brazil", "BRL", "R$");
    }
}
