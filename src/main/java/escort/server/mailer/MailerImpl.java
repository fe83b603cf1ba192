/*
 * Builds and sends a MIME message from a MailerMsg, taking addresses, sender and session settings
 * from configuration. The configuration is the classpath mailer.properties overlaid by the
 * supplier's mail.* keys. It is computed on first use and cached together with the Session built
 * from it, and reset drops both. A non-empty per-call map is layered over the cached configuration
 * for that send only, with its own Session. send fills the headers, assembles text, HTML and
 * attachments into a multipart, and passes the message to Transport.
 */
package escort.server.mailer;

import escort.server.properties.PropertyManager;
import escort.server.util.LazyValue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public final class MailerImpl implements Mailer {

  /**
   * Read only when lazyConfig is first computed, so setting it later has no effect until reset is
   * called.
   */
  private Supplier<Properties> configSupplier;
  private final LazyValue<Properties> lazyConfig = new LazyValue<>(() -> {
    var defaultConfig = PropertyManager.loadFromResource("mailer.properties", MailerImpl.class);
    if (configSupplier == null) return defaultConfig;
    else return extractConfiguration(configSupplier.get(), defaultConfig);
  });
  private final LazyValue<Session> lazySession = new LazyValue<>(() -> buildSession(lazyConfig.get()));

  public MailerImpl() {
  }

  @Override
  public void send(MailerMsg msg, Map<?, ?> cfg) throws AddressException, MessagingException, IOException {
    var ses = lazySession.get();
    var cfgh = lazyConfig.get();
    if (cfg != null && !cfg.isEmpty()) {
      // new Properties(cfgh) keeps the cached configuration as defaults, so per-call mail.* keys
      // win for this send without altering the shared copy.
      cfgh = extractConfiguration(cfg, new Properties(cfgh));
      ses = buildSession(cfgh);
    }

    // The configured regex pulls addresses out of list-valued strings and, through matches, checks
    // the whole From value.
    String addressRegex = cfgh.getProperty("mail.addressRegex");
    var pattern = Pattern.compile(addressRegex);

    MimeMessage mesg = new MimeMessage(ses);
    mesg.setSubject(msg.getSubject(), StandardCharsets.UTF_8.name());

    var sender = cfgh.getProperty("mail.sender");
    if (sender != null) {
      mesg.setSender(buildAddress(sender));
    }

    var replyTo = msg.getReplyTo();
    if (isTextEmpty(replyTo)) {
      replyTo = cfgh.getProperty("mail.replyTo");
    }
    if (!isTextEmpty(replyTo)) {
      var m = pattern.matcher(replyTo);
      List<Address> addrs = new ArrayList<>();
      while (m.find()) {
        var addr = m.group();
        addrs.add(buildAddress(addr));
      }
      mesg.setReplyTo(addrs.toArray(new Address[addrs.size()]));
    }

    // The linked set keeps the message's recipients first and in order, then appends mail.to hits
    // and drops exact duplicates; message entries skip the regex and go straight to
    // InternetAddress, which may throw AddressException.
    var to = msg.getTo() != null ? new LinkedHashSet<>(msg.getTo()) : new LinkedHashSet<String>();
    String addr = cfgh.getProperty("mail.to");
    if (addr != null) {
      var m = pattern.matcher(addr);
      while (m.find()) {
        to.add(m.group());
      }
    }
    var toAddr = new InternetAddress[to.size()];
    int i = 0;
    for (var val : to) {
      toAddr[i++] = buildAddress(val);
    }
    mesg.setRecipients(Message.RecipientType.TO, toAddr);

    var from = msg.getFrom();
    if (isTextEmpty(from)) {
      from = cfgh.getProperty("mail.from");
    }
    // From is set only when the whole value matches the regex; otherwise the header is left unset.
    if (!isTextEmpty(from)) {
      var m = pattern.matcher(from);
      if (m.matches()) {
        mesg.setFrom(from);
      }
    }

    mesg.setSentDate(new Date());

    // Text alone gives a one-part multipart with the default mixed subtype; adding HTML switches
    // it to alternative; HTML alone gives a one-part mixed multipart.
    MimeMultipart mp = null;
    if (!isTextEmpty(msg.getBodyText())) {
      mp = objectOrDefault(mp, MimeMultipart::new);

      var plainTextBp = new MimeBodyPart();
      plainTextBp.setText(msg.getBodyText(), StandardCharsets.UTF_8.name());
      mp.addBodyPart(plainTextBp);
    }
    if (!isTextEmpty(msg.getBodyHtml())) {
      if (mp != null) {
        mp.setSubType("alternative");   // the text and HTML bodies are two forms of one body
      }
      mp = objectOrDefault(mp, MimeMultipart::new);

      var htmlContentBp = new MimeBodyPart();
      htmlContentBp.setContent(msg.getBodyHtml(), "text/html;charset=UTF-8");
      htmlContentBp.setDisposition("inline");
      mp.addBodyPart(htmlContentBp);
    }

    var files = msg.getAttachments();
    // With a single body, attachments join its multipart directly; with no body, the multipart
    // holds only attachments.
    if (files != null && !files.isEmpty()) {
      if (mp != null && mp.getCount() > 1) {   // the alternative bodies go first in the mixed multipart
        var bodyBp = new MimeBodyPart();
        bodyBp.setContent(mp);
        mp = new MimeMultipart();
        mp.addBodyPart(bodyBp);
      }
      mp = objectOrDefault(mp, MimeMultipart::new);
      for (var file : files) {
        var fileBp = new MimeBodyPart();
        fileBp.attachFile(file);
        mp.addBodyPart(fileBp);
      }
    }
    if (mp != null) {
      mesg.setContent(mp);
    }

    Transport.send(mesg);
  }

  public void setConfigSupplier(Supplier<Properties> supplier) {
    configSupplier = supplier;
  }

  /**
   * Clearing both makes the next send reload mailer.properties, call the supplier again and build
   * a new Session.
   */
  public void reset() {
    lazyConfig.clear();
    lazySession.clear();
  }

  private static InternetAddress buildAddress(String str) throws AddressException {
    return new InternetAddress(str);
  }

  /**
   * An authenticator is attached only when both mail.user and mail.password are present.
   */
  private static Session buildSession(Properties cfg) {
    Authenticator auth = null;
    var u = cfg.getProperty("mail.user");
    var p = cfg.getProperty("mail.password");
    if (u != null && p != null) {
      auth = new LoginAuthenticator(u, p);
    }
    return Session.getInstance(cfg, auth);
  }

  /**
   * Copies only keys starting with mail., keeping the prefix, into base and returns base.
   */
  private static Properties extractConfiguration(Map<?, ?> cfg, Properties base) {
    return PropertyManager.propertiesByPrefix(cfg, "mail.", false, base);
  }

  private static <T> T objectOrDefault(T value, Supplier<T> supplier) {
    return value != null ? value : supplier.get();
  }

  /**
   * Whitespace-only text counts as non-empty; any object is judged by its toString.
   */
  public static boolean isTextEmpty(Object o) {
    return o == null || o.toString().isEmpty();
  }

  /**
   * Returns the same fixed user name and password each time the Session asks for credentials.
   */
  private final static class LoginAuthenticator extends Authenticator {
    private final String username;
    private final String password;

    LoginAuthenticator(String u, String p) {
      username = u;
      password = p;
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
      return new PasswordAuthentication(username, password);
    }
  }
}
