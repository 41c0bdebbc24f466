package payment;

/**
 * PagSmile: paid through the same center endpoint as CodaPay (the channel's payway_id tells them apart).
 */
public class PagsmilePayChannel extends CodapayPayChannel {
}
