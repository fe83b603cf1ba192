/*
 * Outcome of checking an account number; valid exactly when no message is set.
 */
package escort.server.config.account;

public interface AccountValidationResult {
   String getAccountNumber();
   String getMessage();
   default boolean isValid() {
      return getMessage() == null;
   }
}
