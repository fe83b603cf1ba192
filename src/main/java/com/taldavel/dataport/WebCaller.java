package com.taldavel.dataport;

import escort.server.util.TimeSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Sends job completion notifications as query strings appended to every URL listed in the
 * configuration.
 */
public class WebCaller
{
  private static final Logger LOGGER = Logger.getLogger(WebCaller.class.getName());
  private static final String URLS_PARAM_NAME = "completion.notify.urls";
  private static final String TIMEOUT_PARAM_NAME = "completion.notify.timeout";
  private final Properties config;
  
  public WebCaller(Properties config)
  {
    this.config = config;
  }
  
  /**
   * Forwards the message to the URLs configured in the Dataport configuration file.
   * The parameters are converted to a properly encoded URL request. The request is executed once per URL in the URL list parameter.
   * @param params the map of parameters, such as status, start and end times of the job, errors and warnings, source and destination, etc.
   */

  public void notifyReady(Map<String,String> params)
  {
    StringBuilder urlParamsBuilder = new StringBuilder();
    for (Map.Entry<String, String> paramEntry : params.entrySet())
    {
      // The separator goes before every pair except the first, so an empty map yields an empty
      // query string.
      if(urlParamsBuilder.length() > 0) urlParamsBuilder.append("&");
      // Keys and values are both encoded, so the key "a b" with the value "x&y" becomes
      // "a+b=x%26y".
      String paramKey = encodeUrlPart(paramEntry.getKey());
      String paramValue = encodeUrlPart(paramEntry.getValue());
      urlParamsBuilder.append(paramKey).append("=").append(paramValue);
    }
    notifyReady(urlParamsBuilder.toString());
  }

  /**
   * Forwards the PRE-ENCODED message to the URLs configured in the Dataport configuration file.
   * The request is executed once per URL in the URL list parameter.
   * 
   * @param urlParamsString the pre-encoded URL string of parameters, such as status, start and end times of the job, errors and warnings, source and destination, etc.
   */
  private void notifyReady(String urlParamsString)
  {
    String urlsText = config.getProperty(URLS_PARAM_NAME, "");
    // Empty entries, such as the single "" produced when the property is unset, are skipped below.
    String[] urls = Util.LINE_SPLIT_PATTERN.split(urlsText);
    for (String baseUrl : urls)
    {
      if(baseUrl.isEmpty()) continue;
      if(!baseUrl.contains("?"))
      {
        baseUrl += "?";
      }
      else if(!baseUrl.endsWith("?"))
      {
        baseUrl += "&";
      }
      String url = baseUrl + urlParamsString;
      // Each URL is tried on its own; a failure is logged and does not stop the remaining URLs.
      submitUrlRequest(url);
    }
  }

  /**
   * Submits the prepared URL request. The response of the request is added to the log as a debug message.
   * @param url the URL to submit.
   */

  private void submitUrlRequest(String url)
  {
    try
    {
      // The TLS context is built once and reused. If building fails, socketFactory stays null and
      // the connection keeps its default factory.
      DefaultTrustManager.ensureInstalled(); //for HTTPS
      URL targetUrl = new URL(url);

      final URLConnection urlConnection = targetUrl.openConnection();
      if(urlConnection instanceof javax.net.ssl.HttpsURLConnection && DefaultTrustManager.socketFactory != null)
      {
        ((javax.net.ssl.HttpsURLConnection)urlConnection).setSSLSocketFactory(DefaultTrustManager.socketFactory);
      }
      // The same configured timeout, in milliseconds, applies to both connecting and reading.
      urlConnection.setConnectTimeout(getTimeout());
      urlConnection.setReadTimeout(getTimeout());

      // Reading the response is what performs the request; the body is only logged, at FINER
      // level.
      try(BufferedReader bufferedUrlReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream())))
      {
        StringBuilder urlContent = new StringBuilder();

        String inputLine = null;
        while ((inputLine = bufferedUrlReader.readLine()) != null)
        {
          urlContent.append(inputLine).append("\n");
        }
        LOGGER.finer(String.format("Forwarded the notification to %s:\n%s", url, urlContent));
      }
    }
    catch (IOException e)
    {
      // Connection failures and HTTP error statuses arrive here as IOException and are logged,
      // never rethrown.
      LOGGER.severe(String.format("Failed to forward the notification to %s: %s", url, e));
    }
  }
  
  private int getTimeout()
  {
    String timeoutSpec = config.getProperty(TIMEOUT_PARAM_NAME);
    // 15000 ms is passed as the default. The result is cast to int, so the span must fit in an
    // int.
    return (int)TimeSpan.asMillis(timeoutSpec, 15000);
  }

  /**
   * Encodes the URL part in UTF, if possible. Drops the encoding and returns the original text if it's impossible.
   * Logs an error in the case of unsupported coded set.
   * @param part The URL part to encode.
   * @return encoded UTF URL string.
   */
  private static String encodeUrlPart(String part)
  {
    try
    {
      // Uses form encoding: spaces become "+" and reserved characters become %XX of their UTF-8
      // bytes.
      return URLEncoder.encode(part, StandardCharsets.UTF_8.name());
    }
    catch (UnsupportedEncodingException e)
    {
      LOGGER.severe(String.format("Failed to convert URL part %s: %s", part, e));
      return part;
    }
  }

  /**
   * A certificate chain must pass the JDK default checks and also contain a certificate whose
   * subject matches one of the fixed patterns.
   */
  private static class DefaultTrustManager implements X509TrustManager
  {
    private static final List<Pattern> CERT_SUBJECT_PATTERNS = new ArrayList<>();
    private static boolean installed;
    private static SSLSocketFactory socketFactory;
    private final X509TrustManager jdkTrustManager;

    private DefaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException
    {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the JDK default trust store.
      factory.init((KeyStore)null);
      // The first manager of the default algorithm is taken to be an X509TrustManager.
      jdkTrustManager = (X509TrustManager)factory.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException
    {
      jdkTrustManager.checkClientTrusted(certificates, authType);
      if(!trustCertificates(certificates))
        throw new CertificateException("I don't know this guy");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException
    {
      // JDK validation runs first, and its exception propagates before the subject check is
      // reached.
      jdkTrustManager.checkServerTrusted(certificates, authType);
      if(!trustCertificates(certificates))
        throw new CertificateException("I don't know this guy");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
      return null;
    }

    static void ensureInstalled()
    {
      // The setup runs at most once after it succeeds; after a failure, each later call tries
      // again.
      if(!installed)
      {
        try
        {
          SSLContext ctx = SSLContext.getInstance("TLS");
          // An empty KeyManager array means no client certificate is offered.
          ctx.init(new KeyManager[0], new TrustManager[] {new DefaultTrustManager()}, new SecureRandom());
          socketFactory = ctx.getSocketFactory();
          installed = true;
        }
        catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e)
        {
          LOGGER.warning("Couldn't install custom TLS trust manager. SSL errors are likely.");
        }
      }
    }

    private static boolean trustCertificates(X509Certificate certificates[])
    {
      // One matching certificate anywhere in the chain, including an issuer, is enough.
      for (X509Certificate certificate : certificates)
        if(trustCertificate(certificate))
          return true;
      return false;
    }

    private static boolean trustCertificate(X509Certificate certificate)
    {
      // The pattern is matched against the RFC 2253 string of the subject and must fit that whole
      // string.
      String subjectName = certificate.getSubjectX500Principal().getName();
      for (Pattern certSubjectPattern : getPatterns())
        if(certSubjectPattern.matcher(subjectName).matches())
          return true;
      return false;
    }

    private static List<Pattern> getPatterns()
    {
      // The list is filled on first use and is not changed afterwards.
      if(CERT_SUBJECT_PATTERNS.isEmpty())
      {
        CERT_SUBJECT_PATTERNS.add(Pattern.compile("^.*?\\.corpsite\\.example\\b.*?$"));
        CERT_SUBJECT_PATTERNS.add(Pattern.compile("^.*?\\.corpportal\\.example\\b.*?$"));
      }
      return CERT_SUBJECT_PATTERNS;
    }
  }
}
