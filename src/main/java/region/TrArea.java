package region;

import area.PayArea;

/** Turkey: pays in TRY. */
public class TrArea extends PayArea {

    public TrArea() {
        super("Turkey", "TRY", "₺");
    }
}
