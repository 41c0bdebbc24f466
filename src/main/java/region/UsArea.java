package region;

import area.PayArea;

/** United States: pays in USD. */
public class UsArea extends PayArea {

    public UsArea() {
        super("United States", "USD", "$");
    }
}
