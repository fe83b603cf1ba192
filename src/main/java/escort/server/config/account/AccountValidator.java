/*
 * Checks one account number and returns the result, possibly with a changed number.
 */
package escort.server.config.account;

public interface AccountValidator  {
   AccountValidationResult validate(String accountNumber);
}
