/*
 * Mutable message holder that is filled through chained with and add calls and read by the mailer.
 * The list setters append to a list that is already present rather than replacing it.
 */
package escort.server.mailer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MailerMsg {

  private String subject;
  private String bodyText;
  private String bodyHtml;
  private List<String> to;
  private String from;
  private String replyTo;
  private List<String> attachments;

  private static Pattern emailRegex;

  public MailerMsg() {
  }

  public String getSubject() {
    return subject;
  }

  public MailerMsg withSubject(String subject) {
    this.subject = subject;
    return this;
  }

  public String getBodyText() {
    return bodyText;
  }

  public MailerMsg withBodyText(String body) {
    this.bodyText = body;
    return this;
  }

  public String getBodyHtml() {
    return bodyHtml;
  }

  public MailerMsg withBodyHtml(String bodyHtml) {
    this.bodyHtml = bodyHtml;
    return this;
  }

  public List<String> getTo() {
    return to;
  }

  /**
   * The first call copies the given list, so later changes to the caller's list are not seen;
   * later calls append, so two withTo calls accumulate both lists.
   */
  public MailerMsg withTo(List<String> to) {
    if (this.to == null) {
      this.to = new ArrayList<>(to);
    } else {
      this.to.addAll(to);
    }
    return this;
  }

  /**
   * Creates the list lazily, so getTo stays null until a recipient is added.
   */
  public MailerMsg addTo(String to) {
    if (this.to == null) {
      this.to = new ArrayList<>();
    }
    this.to.add(to);
    return this;
  }

  public String getFrom() {
    return from;
  }

  public MailerMsg withFrom(String from) {
    this.from = from;
    return this;
  }

  public String getReplyTo() {
    return replyTo;
  }

  public MailerMsg withReplyTo(String replyTo) {
    this.replyTo = replyTo;
    return this;
  }

  public List<String> getAttachments() {
    return attachments;
  }

  /**
   * Uses the same copy-then-accumulate rule as withTo.
   */
  public MailerMsg withAttachments(List<String> attachments) {
    if (this.attachments == null) {
      this.attachments = new ArrayList<>(attachments);
    } else {
      this.attachments.addAll(attachments);
    }
    return this;
  }

  public MailerMsg addAttachment(String attachment) {
    if (this.attachments == null) {
      this.attachments = new ArrayList<>();
    }
    this.attachments.add(attachment);
    return this;
  }

  public static Pattern emailRegexPattern() {
    Pattern p = emailRegex;
    if (p == null) {
      emailRegex = p = Pattern.compile("[\\w\\.\\-\\~\\+]{3,128}+@(?:\\w[\\w\\-]*+\\.){1,3}(?i:com|org|us|gov|health|md)");
    }
    return p;
  }
}
