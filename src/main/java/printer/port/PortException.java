/*
 * Checked exception for port failures; the single-argument form passes a code of -1, and only the
 * message is handed to Exception.
 */
package printer.port;

public class PortException extends Exception {
	public PortException(String errorMessage) {
		this(errorMessage, -1);
	}
	public PortException(String errorMessage, int errorCode) {
		super(errorMessage);
	}
}
