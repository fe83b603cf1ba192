/*
 * Covers the notices of a job. The first test sends a failed job's SEVERE log lines by mail to a
 * GreenMail SMTP server and then checks the MIME structure MailerMsg builds with and without an
 * attachment. The second expects an HTTP GET with the run's status and times when the job
 * completes. The third expects an https notice not to change the JDK's default SSL context.
 * MailerConfiguration is static, so the mail test resets it in finally.
 */
package com.taldavel.dataport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;
import com.taldavel.dataport.mail.MailerConfiguration;

import escort.server.mailer.MailerMsg;
import escort.server.properties.PropertyManager;

class JobNoticeTest {

    /**
     * Points both source and destination at the same new database and gives the job a single
     * destination process script.
     */
    private static Path job(Path dir, String database, String processSql) throws Exception {
        TestSupport.createDatabase(database);
        return TestSupport.jobFolder(dir,
                "databases/source/src.properties", TestSupport.dbProperties(database),
                "databases/destination/dst.properties", TestSupport.dbProperties(database),
                "scripts/destination/process/01.sql", processSql);
    }

    @Test
    void severeLinesOfAJobAreMailed(@TempDir Path dir) throws Exception {
        int port;
        // Binding port 0 takes a free port from the OS; the socket is closed at once so GreenMail
        // can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        GreenMail greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        try {
            // as Main does with the Config properties
            MailerConfiguration.init(PropertyManager.loadFromText("mail.smtp.host=127.0.0.1\nmail.smtp.port=" + port
                    + "\nmail.to=ops@example.com\nmail.from=dataporter@example.com\n"));
            // The division by zero fails the process script, which is what must produce the mailed
            // error.
            TestSupport.runJob(job(dir, "notice_mail", "SELECT 1 / 0;\n"));

            MimeMessage[] mails = greenMail.getReceivedMessages();
            assertEquals(1, mails.length);
            assertEquals("ops@example.com", mails[0].getAllRecipients()[0].toString());
            assertTrue(mails[0].getSubject().startsWith("Dataporter Errors: "), mails[0].getSubject());
            // The subject is expected to end with " / " and the job folder name, which is the job
            // code.
            assertTrue(mails[0].getSubject().endsWith(" / " + dir.getFileName()), mails[0].getSubject());
            // DST is the code taken from the dst.properties file name, as JobRunTest's system
            // listing also shows.
            assertTrue(GreenMailUtil.getBody(mails[0]).contains("SEVERE SQL failed, DB DST"), GreenMailUtil.getBody(mails[0]));
            assertTrue(GreenMailUtil.getBody(mails[0]).contains("division by zero"), GreenMailUtil.getBody(mails[0]));

            // text and HTML bodies are alternatives, placed first in the mixed multipart when files are attached
            Path file = Files.writeString(dir.resolve("report.csv"), "a,b\n");
            MailerMsg msg = new MailerMsg().withSubject("both").withBodyText("plain").withBodyHtml("<p>html</p>");
            // Plain and HTML bodies with no attachment are sent first, so mails[1] is the
            // alternative-only message.
            MailerConfiguration.getMailerInstance().send(msg, null);
            // addAttachment returns the message, so the same subject and bodies go out again with
            // report.csv added.
            MailerConfiguration.getMailerInstance().send(msg.addAttachment(file.toString()), null);
            mails = greenMail.getReceivedMessages();
            // Three mails in all: the job failure, then the two sent just above.
            assertEquals(3, mails.length);
            MimeMultipart alternative = (MimeMultipart) mails[1].getContent();
            assertTrue(alternative.getContentType().startsWith("multipart/alternative"), alternative.getContentType());
            assertEquals(2, alternative.getCount());
            assertTrue(alternative.getBodyPart(0).isMimeType("text/plain"));
            assertTrue(alternative.getBodyPart(1).isMimeType("text/html"));
            // With an attachment, the top level is multipart/mixed, holding the alternative part
            // and then the file part.
            MimeMultipart mixed = (MimeMultipart) mails[2].getContent();
            assertTrue(mixed.getContentType().startsWith("multipart/mixed"), mixed.getContentType());
            assertEquals(2, mixed.getCount());
            assertTrue(mixed.getBodyPart(0).isMimeType("multipart/alternative"));
            assertEquals("report.csv", mixed.getBodyPart(1).getFileName());
        } finally {
            greenMail.stop();
            // Empty properties replace the SMTP settings so that jobs in later tests do not try to
            // mail this stopped server.
            MailerConfiguration.init(new Properties());
        }
    }

    @Test
    void completionNoticeCallsTheNotifyUrl(@TempDir Path dir) throws Exception {
        // The handler runs on the server's threads, so a thread-safe list collects the queries.
        List<String> queries = new CopyOnWriteArrayList<>();
        // Port 0 picks any free port, and a backlog of 0 leaves the queue length to the system.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/done", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // The notify URL is passed as a key=value job argument, and it already carries its own
            // query.
            TestSupport.runJob(job(dir, "notice_http", "SELECT 1;\n"),
                    "completion.notify.urls=http://127.0.0.1:" + server.getAddress().getPort() + "/done?from=test");
        } finally {
            server.stop(0);
        }

        assertEquals(1, queries.size());
        // The job's parameters are appended after the existing from=test. The start and end times
        // are 8 digits, 'T', then 9 digits. client_code is empty because no client code was given,
        // and job_code is the folder name.
        assertTrue(queries.get(0).matches("from=test&status=success&start=\\d{8}T\\d{9}&end=\\d{8}T\\d{9}"
                + "&client_code=&job_code=" + dir.getFileName()), queries.get(0));
    }

    @Test
    void httpsNoticeLeavesTheTlsDefaultsOfTheProcessAlone() throws Exception {
        int port;
        // The port is released before the call, so nothing listens there and the https request
        // cannot connect; notifyReady is still expected to return without throwing.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        new WebCaller(PropertyManager.loadFromText("completion.notify.urls=https://127.0.0.1:" + port + "/done\n"))
                .notifyReady(Map.of("status", "success"));

        // still the JDK's own default context
        assertEquals("Default", SSLContext.getDefault().getProtocol());
    }
}
