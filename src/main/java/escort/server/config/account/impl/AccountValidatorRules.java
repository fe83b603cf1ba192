/*
 * Turns a line-based rule text into a linked chain of regex rules and runs an account number
 * through that chain. Lines are KEY value pairs, and a MATCH line opens each rule. Each rule can
 * extract a capture group, rewrite the matches, or fail with a message when nothing matches.
 * Parsing never throws: an error is kept and returned as the failing message of every later
 * validate call, and each rule's output number becomes the next rule's input.
 */
package escort.server.config.account.impl;

import escort.server.config.account.AccountValidationResult;
import escort.server.config.account.AccountValidator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class AccountValidatorRules implements AccountValidator {

   private final Rule startRule;
   private final String ruleParsingError;

   private AccountValidatorRules(final Rule startRule, final String ruleParsingError) {
      this.startRule = startRule;
      this.ruleParsingError = ruleParsingError;
   }

   /**
    * Matches one run of CR/LF characters together with the whitespace around it, so blank lines
    * and indentation drop out when splitting.
    */
   private static final Pattern LINE_SEP_PATTERN = Pattern.compile("(?s)\\s*[\r\n]+\\s*");

   public static AccountValidatorRules parseRules(String clientRulesText) {
      if (clientRulesText == null) return new AccountValidatorRules(null, "Account validation and formatting rules are not set up");
      // Trims the whole text; for example, "  MATCH ^\\d+$\n\n  MESSAGE bad \n" splits into "MATCH
      // ^\\d+$" and "MESSAGE bad".
      clientRulesText = clientRulesText.replaceFirst("^(?s)\\s*+(.*?)\\s*+$", "$1");
      clientRulesText = LINE_SEP_PATTERN.matcher(clientRulesText).replaceAll("\n");
      final String[] ruleLines = LINE_SEP_PATTERN.split(clientRulesText);

      // Empty text after trimming splits into one empty line, so it lands here too.
      if (ruleLines.length < 2) return new AccountValidatorRules(null, "Account validation and formatting rules are incomplete: " + clientRulesText);
      final RuleSpecParser parser = new RuleSpecParser();
      for (final String line : ruleLines) {
         // The first bad line stops parsing, and its message becomes the stored error.
         if (!parser.parseLine(line)) return new AccountValidatorRules(null, parser.getErrorMessage());
      }

      // Builds the last pending rule, which no following MATCH line has closed.
      if (!parser.parseFinalize()) return new AccountValidatorRules(null, parser.getErrorMessage());
      // Reached when no MATCH line appears, for example text made only of '#' comments or only
      // MESSAGE lines.
      if (parser.getStartRule() == null) {
         return new AccountValidatorRules(null, "Account validation and formatting rules couldn't be detected");
      }
      return new AccountValidatorRules(parser.getStartRule(), null);
   }

   @Override
   public AccountValidationResult validate(String accountNumber) {
      // Applies rules in chain order and feeds each rule's returned number into the next. The
      // first failing result is returned as it is, carrying that rule's message and input.
      Rule rule = startRule;
      if (rule == null) return new AccountValidationResultImpl(accountNumber, ruleParsingError);

      AccountValidationResult accountValidationResult;
      do {
         accountValidationResult = rule.validate(accountNumber);
         if (!accountValidationResult.isValid()) return accountValidationResult;
         accountNumber = accountValidationResult.getAccountNumber();
      } while ((rule = rule.getNext()) != null);
      return new AccountValidationResultImpl(accountNumber, null);
   }

   public String getRuleParsingError() {
      return ruleParsingError;
   }

   private static final class RuleSpecParser {
      private static final String KEY_MATCH = "MATCH";
      private static final String KEY_REPLACE_ALL = "REPLACEALL";
      private static final String KEY_REPLACE_FIRST = "REPLACEFIRST";
      private static final String KEY_REPLACE_GROUP = "REPLACEGROUP";
      private static final String KEY_MESSAGE = "MESSAGE";
      private static final String MESSAGE_NO_FAIL = "NO FAIL";

      /**
       * Keys are compared after upper-casing, so "match" and "Match" are accepted.
       */
      private static final Set<String> VALID_RULE_KEYS = new HashSet<String>(8);
      static {
         VALID_RULE_KEYS.add(KEY_MATCH);
         VALID_RULE_KEYS.add(KEY_REPLACE_ALL);
         VALID_RULE_KEYS.add(KEY_REPLACE_FIRST);
         VALID_RULE_KEYS.add(KEY_REPLACE_GROUP);
         VALID_RULE_KEYS.add(KEY_MESSAGE);
      }

      /**
       * Any run of ':', '=' or whitespace separates key from value; the split limit of 2 keeps
       * spaces inside the value, so "match = ^(\\d{4})" gives MATCH and "^(\\d{4})".
       */
      private static final Pattern KEY_VALUE_PATTERN = Pattern.compile("[:=\\s]+");
      /**
       * One or two digits, so a group index from 0 to 99.
       */
      private static final Pattern DIGITS_ONLY_PATTERN = Pattern.compile("^\\d{1,2}+$");

      /**
       * Keys collected since the last built rule; a repeated key overwrites the earlier value.
       */
      private final Map<String, String> ruleParameters = new HashMap<String, String>(4);

      private Rule startRule;
      private Rule lastRule;
      private String errorMessage;

      /**
       * The most recent non-null message, inherited by later rules that give no MESSAGE.
       */
      private String lastMessageText;

      public Rule getStartRule() {
         return startRule;
      }

      public String getErrorMessage() {
         return errorMessage;
      }

      // return true to continue , false to break
      public boolean parseLine(String specLine) {
         if (specLine.startsWith("#")) return true;
         final String[] lineItems = KEY_VALUE_PATTERN.split(specLine, 2);
         final String key = lineItems[0].toUpperCase();
         // A line holding only a key stores null as its value.
         final String value = lineItems.length > 1 ? lineItems[1] : null;

         if (!VALID_RULE_KEYS.contains(key)) return reportError("Unknown rule parameter: " + specLine);
         // A new MATCH closes the pending rule first. Keys given before the first MATCH stay in
         // the map and belong to that first rule, so key order within a rule doesn't matter.
         if (KEY_MATCH.equals(key) && ruleParameters.containsKey(KEY_MATCH) && !buildRule()) {
            return reportError(getErrorMessage() + ", line: " + specLine);
         }

         ruleParameters.put(key, value);
         return true;
      }

      // return true to continue, false to break
      public boolean parseFinalize() {
         // With no pending MATCH there is nothing to build, and success then depends only on no
         // error having been recorded.
         return (!ruleParameters.containsKey(KEY_MATCH) || buildRule()) && errorMessage == null;
      }

      // return true if building successfully completed, false to break
      private boolean buildRule() {
         final String matchText = ruleParameters.get(KEY_MATCH);
         final Pattern pattern;
         try {
            // A MATCH line without a value leaves null here, which compile rejects with
            // NullPointerException.
            pattern = Pattern.compile(matchText);
         } catch (PatternSyntaxException | NullPointerException e) {
            return reportError("Account rule match pattern is invalid: " + String.valueOf(matchText));
         }

         final String replaceGroup = ruleParameters.get(KEY_REPLACE_GROUP);
         int matchGroupIndex = -1;
         if (replaceGroup != null) {
            if (!DIGITS_ONLY_PATTERN.matcher(replaceGroup).matches()) {
               return reportError("Account formatting rule error, capture group index is invalid: " + matchText);
            }

            matchGroupIndex = Integer.parseInt(replaceGroup);
            // A matcher on "" reports the pattern's group count; for "^(\\d{3})-(\\d+)$" that is
            // 2, so index 3 is rejected, while 0 means the whole match.
            if (matchGroupIndex > pattern.matcher("").groupCount()) {
               return reportError("Account formatting rule error, capture group index is invalid: " + matchText);
            }
         }

         String replacementText;
         final boolean replaceGlobal;
         // REPLACEFIRST takes priority, and replaceGlobal is true whenever it is absent.
         // REPLACEALL is ignored once a group index is set.
         replacementText = ruleParameters.get(KEY_REPLACE_FIRST);
         replaceGlobal = replacementText == null;
         if (replacementText == null && matchGroupIndex == -1) {
            replacementText = ruleParameters.get(KEY_REPLACE_ALL);
         }

         String messageText;
         messageText = ruleParameters.get(KEY_MESSAGE);
         // Without MESSAGE, the rule inherits the last message. "NO FAIL" in any case gives null,
         // so a mismatch passes.
         if (messageText == null) {
            messageText = lastMessageText;
         } else if (MESSAGE_NO_FAIL.equalsIgnoreCase(messageText)) {
            messageText = null;
         }

         // Because NO FAIL doesn't update lastMessageText, a rule with MESSAGE bad, then a NO FAIL
         // rule, then a rule with no message gives that third rule "bad".
         if (messageText != null) {
            lastMessageText = messageText;
         }

         // A MATCH-only rule passes this check if it inherits a message, and then acts as a plain
         // format check.
         if (replacementText == null && matchGroupIndex < 0 && messageText == null) {
            return reportError(String.format("Account rule must have either replacementText pattern or capture group index or message specified: %s", matchText));
         }
         
         final Rule rule;
         rule = new Rule(pattern, replacementText, replaceGlobal, matchGroupIndex, messageText);
         addRule(rule);

         // Clearing keeps this rule's keys from leaking into the next; only the message carries
         // over, through lastMessageText.
         ruleParameters.clear();

         return true;
      }

      /**
       * Records a non-null message and returns true only if no error is stored, so every current
       * caller gets false.
       */
      private boolean reportError(String errorMessage) {
         if (errorMessage != null) {
            this.errorMessage = errorMessage;
         }

         return this.errorMessage == null;
      }

      /**
       * Appends to the tail of the chain; the first rule added becomes the start.
       */
      private Rule addRule(Rule rule) {
        if (startRule == null) startRule = rule;
        if (lastRule != null) {
            lastRule.setNext(rule);
        }
        lastRule = rule;

        return rule;
      }
   }

   private final static class Rule {
      private final Pattern pattern;
      private final String replacementText;
      private final boolean replaceGlobal;
      private final int matchGroupIndex;
      private final String message;
      private Rule next;

      public Rule(final Pattern pattern, final String replacement, final boolean replaceGlobal, final int matchGroupIndex, final String message) {
         this.pattern = pattern;
         this.replacementText = replacement;
         this.replaceGlobal = replaceGlobal;
         this.matchGroupIndex = matchGroupIndex;
         this.message = message;
      }

      /**
       * find() searches anywhere in the input, so an unanchored pattern accepts a matching
       * substring. With no match, the input comes back with this rule's message, or passes
       * unchanged if the message is null.
       */
      public AccountValidationResult validate(String sourceAccount) {
         final Matcher matcher = pattern.matcher(sourceAccount);
         if (!matcher.find()) {
            return new AccountValidationResultImpl(sourceAccount, message);
         }

         final int matchGroup = this.matchGroupIndex;
         // Returns only the captured text; for example, "^0*(\\d+)$" with group 1 turns "00123"
         // into "123".
         if (matchGroup >= 0) {
            return new AccountValidationResultImpl(matcher.group(matchGroup), null);
         }

         final String replacementText = this.replacementText;
         // A match with neither group nor replacement leaves the number as it is.
         if (replacementText == null) {
            return new AccountValidationResultImpl(sourceAccount, null);
         }

         final StringBuffer stringBuffer = new StringBuffer();
         boolean multiReplace = this.replaceGlobal;
         // The first find() has already run, so the loop replaces that match and continues only
         // when replaceGlobal is true. For "\\." with replacement "-", "1.2.3" becomes "1-2-3" for
         // all matches and "1-2.3" for the first only; the replacement may use $n group
         // references.
         do {
            matcher.appendReplacement(stringBuffer, replacementText);
         } while (multiReplace && matcher.find());

         // Copies the text after the last replaced match.
         matcher.appendTail(stringBuffer);

         return new AccountValidationResultImpl(stringBuffer.toString(), null);
      }

      public Rule getNext() { return next; }
      public void setNext(final Rule next) {
         this.next = next;
      }

      @Override
      public String toString() {
         return pattern.toString() + ", rplc:" + String.valueOf(replacementText) + (replaceGlobal ? "All" : "First") + ", grp:" + matchGroupIndex + ", msg:" + String.valueOf(message);
      }
   }

   /**
    * An account number paired with a message, where a null message means valid.
    */
   private final static class AccountValidationResultImpl implements AccountValidationResult {
      private final String accountNumber;
      private final String message;

      AccountValidationResultImpl(final String accountNumber, final String message) {
         this.accountNumber = accountNumber;
         this.message = message;
      }

      public String getAccountNumber() {
         return accountNumber;
      }

      public String getMessage() {
         return message;
      }

      @Override
      public String toString() {
         return accountNumber + ": " + String.valueOf(message);
      }
   }
}
