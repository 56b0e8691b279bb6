package unnamed;

/**
 * Base unchecked exception for application errors.
 */
public class AppException extends RuntimeException {
	/**
	 * Constructs new AppException with no detailed message.
	 */
	public AppException() {
		super();
	}

	/**
	 * Constructs new AppException with the specified detailed message.
	 * 
	 * @param message the detailed message.
	 */
	public AppException(final String message) {
		super(message);
	}

	/**
	 * Constructs new AppException with the specified detailed message and the cause.
	 * 
	 * @param message the detailed message.
	 * @param cause the cause.
	 */
	public AppException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs new AppException with the cause.
	 * 
	 * @param cause the cause.
	 */
	public AppException(final Throwable cause) {
		// The message becomes the cause's toString() when the cause is non-null.
		super(cause);
	}
}
