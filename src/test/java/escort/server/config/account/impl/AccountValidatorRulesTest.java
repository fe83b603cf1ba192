/*
 * Checks that AccountValidatorRules parses "KEY: value" rule text, and that validate applies MATCH
 * rules in order, each with its REPLACE or MESSAGE, to format or reject an account. Invalid
 * patterns and text with no MATCH line are reported as messages.
 */
package escort.server.config.account.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import escort.server.config.account.AccountValidationResult;

import org.junit.jupiter.api.Test;

class AccountValidatorRulesTest {

    @Test
    void rulesMatchReplaceAndReject() {
        // Trace of "12 34.56-78": the first rule strips spaces, dots and hyphens, giving 12345678.
        // It passes the eight-digit check and is then reformatted to 1234-5678. "123-45" becomes
        // 12345, fails the check, and gets its MESSAGE.
        AccountValidatorRules rules = AccountValidatorRules.parseRules("\n"
                + "# strip separators, require eight digits, format as 4-4\n"
                + "MATCH: [ .-]\n"
                + "REPLACEALL:\n"
                + "MATCH: ^\\d{8}$\n"
                + "MESSAGE: Account must have 8 digits\n"
                + "MATCH: ^(\\d{4})(\\d{4})$\n"
                + "REPLACEFIRST: $1-$2\n");
        assertEquals(null, rules.getRuleParsingError());

        AccountValidationResult formatted = rules.validate("12 34.56-78");
        assertTrue(formatted.isValid());
        assertEquals("1234-5678", formatted.getAccountNumber());

        AccountValidationResult rejected = rules.validate("123-45");
        assertFalse(rejected.isValid());
        assertEquals("Account must have 8 digits", rejected.getMessage());

        // An invalid regex is reported through the validate result's message rather than thrown.
        AccountValidatorRules broken = AccountValidatorRules.parseRules("MATCH: [\nMESSAGE: bad");
        assertEquals("Account rule match pattern is invalid: [", broken.validate("1").getMessage());
    }

    @Test
    void rulesWithoutMatchAreNotDetected() {
        // Neither comment lines alone nor MESSAGE lines without a MATCH count as rules.
        for (String text : new String[] {"# one\n# two", "MESSAGE: a\nMESSAGE: b"}) {
            assertEquals("Account validation and formatting rules couldn't be detected", AccountValidatorRules.parseRules(text).getRuleParsingError());
        }
    }
}
