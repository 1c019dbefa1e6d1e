package JaltaLix.IO;

import java.io.IOException;

/**
 * A model or motion file that is not of the format its loader reads.
 */
public class FormatException extends IOException {

	/**
	 * An IOException, so callers catching IOException also catch it.
	 */
	public FormatException(String message) {
		super(message);
	}
}
