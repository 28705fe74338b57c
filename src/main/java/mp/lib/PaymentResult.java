package mp.lib;

/**
 * The result of a processing, as handed to
 * {@code ProcessorListener.onPaymentResult}.
 */
public class PaymentResult {
}
