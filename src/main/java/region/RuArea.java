package region;

import area.PayArea;

/** Russia: pays in RUB. */
public class RuArea extends PayArea {

    public RuArea() {
        super("Russia", "RUB", "₽");
    }
}
