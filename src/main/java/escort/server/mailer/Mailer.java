/*
 * Declares mail sending: send throws on failure, while sendNofail hands the failure back instead.
 */
package escort.server.mailer;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

public interface Mailer {

  void send(MailerMsg msg, Map<?, ?> cfg) throws AddressException, MessagingException, IOException;

  /**
   * AddressException is a MessagingException, so it is caught here too; runtime exceptions still
   * propagate.
   */
  default Optional<Exception> sendNofail(MailerMsg msg, Map<?, ?> cfg) {
    try {
      send(msg, cfg);
    } catch (MessagingException | IOException e) {
      return Optional.of(e);
    }
    return Optional.empty();
  }
}
