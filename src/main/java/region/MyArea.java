package region;

import area.PayArea;

/** Malaysia: pays in MYR. */
public class MyArea extends PayArea {

    public MyArea() {
        super("Malaysia", "MYR", "RM");
    }
}
