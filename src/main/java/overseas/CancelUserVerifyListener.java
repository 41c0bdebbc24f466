package overseas;

/**
 * Listener of the password check panel; the panel's setter takes OverseasPayListener.
 */
public interface CancelUserVerifyListener extends OverseasPayListener {
}
