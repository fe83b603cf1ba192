/*
 * Keeps one shared MailerImpl; init points its configuration supplier at the given properties and
 * resets it, and getMailerInstance returns that same object.
 */
package com.taldavel.dataport.mail;

import escort.server.mailer.Mailer;
import escort.server.mailer.MailerImpl;

import java.util.Properties;

public class MailerConfiguration {

   private static final MailerImpl mailerImpl = new MailerImpl();

   public static Mailer getMailerInstance() {
      return mailerImpl;
   }

   public static void init(Properties props) {
      mailerImpl.setConfigSupplier(() -> props);
      mailerImpl.reset();
   }

}
