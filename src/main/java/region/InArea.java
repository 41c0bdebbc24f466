package region;

import area.PayArea;

/** India: pays in INR. */
public class InArea extends PayArea {

    public InArea() {
        super("India", "INR", "₹");
    }
}
