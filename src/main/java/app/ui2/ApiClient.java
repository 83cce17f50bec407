/*
 * Sends authenticated JSON GET and POST requests over HTTPS, where the only trusted certificate
 * authority is the certificate in caCertificate, and also fetches plain downloads. The response
 * text goes into the shared body field, which getBody reads afterwards. Each sendGet or sendPost
 * call rebuilds a TLS context from caCertificate, adds a Basic Authorization header built from
 * username and password, and fills body through readResponse only on HTTP 200. The retry wrappers
 * call these methods up to three times on TLS errors and turn every exception into a -1 result;
 * downloadStream does the same for a fetch without authentication. Because body is one field per
 * instance, concurrent requests on the same instance overwrite each other's results.
 */
package app.ui2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManagerFactory;

import app.sync.JsonUtils;

public class ApiClient {

    /**
     * Used only by isConnected; the static isNetworkAvailable takes its own Context instead.
     */
    private Context context;
    /**
     * Milliseconds, applied only as the connect timeout of sendGet and sendPost.
     */
    private int timeout;
    private String username;
    private String password;
    /**
     * Text of the last response that was read; a non-200 reply leaves the previous value in place,
     * so getBody can return an older response.
     */
    private String body;

    /**
     * Parsed as an X.509 certificate on every sendGet and sendPost call; it becomes the only trust
     * anchor for those connections.
     */
    private byte[] caCertificate = new byte[]{48, -126, 3, -45, 48, -126, 2, -69, -96, 3, 2, 1, 2, 2, 4, 99, -90, 35, -6, 48, 13, 6, 9, 42, -122, 72, -122, -9, 13, 1, 1, 11, 5, 0, 48, -127, -117, 49, 11, 48, 9, 6, 3, 85, 4, 6, 19, 2, 66, 82, 49, 23, 48, 21, 6, 3, 85, 4, 8, 19, 14, 83, 97, 110, 116, 97, 32, 67, 97, 116, 97, 114, 105, 110, 97, 49, 17, 48, 15, 6, 3, 85, 4, 7, 19, 8, 67, 114, 105, 99, 105, 117, 109, 97, 49, 26, 48, 24, 6, 3, 85, 4, 10, 19, 17, 77, 97, 114, 116, 105, 110, 115, 32, 83, 111, 102, 116, 119, 97, 114, 101, 115, 49, 26, 48, 24, 6, 3, 85, 4, 11, 19, 17, 77, 97, 114, 116, 105, 110, 115, 32, 83, 111, 102, 116, 119, 97, 114, 101, 115, 49, 24, 48, 22, 6, 3, 85, 4, 3, 19, 15, 115, 111, 102, 116, 108, 105, 115, 116, 119, 101, 98, 46, 99, 111, 109, 48, 30, 23, 13, 50, 50, 48, 57, 48, 50, 49, 50, 51, 50, 50, 56, 90, 23, 13, 52, 50, 48, 56, 50, 56, 49, 50, 51, 50, 50, 56, 90, 48, -127, -117, 49, 11, 48, 9, 6, 3, 85, 4, 6, 19, 2, 66, 82, 49, 23, 48, 21, 6, 3, 85, 4, 8, 19, 14, 83, 97, 110, 116, 97, 32, 67, 97, 116, 97, 114, 105, 110, 97, 49, 17, 48, 15, 6, 3, 85, 4, 7, 19, 8, 67, 114, 105, 99, 105, 117, 109, 97, 49, 26, 48, 24, 6, 3, 85, 4, 10, 19, 17, 77, 97, 114, 116, 105, 110, 115, 32, 83, 111, 102, 116, 119, 97, 114, 101, 115, 49, 26, 48, 24, 6, 3, 85, 4, 11, 19, 17, 77, 97, 114, 116, 105, 110, 115, 32, 83, 111, 102, 116, 119, 97, 114, 101, 115, 49, 24, 48, 22, 6, 3, 85, 4, 3, 19, 15, 115, 111, 102, 116, 108, 105, 115, 116, 119, 101, 98, 46, 99, 111, 109, 48, -126, 1, 34, 48, 13, 6, 9, 42, -122, 72, -122, -9, 13, 1, 1, 1, 5, 0, 3, -126, 1, 15, 0, 48, -126, 1, 10, 2, -126, 1, 1, 0, -80, -12, 107, -20, 47, 107, -45, 35, 112, 11, -27, 59, -95, -89, 92, 30, -52, -62, 23, -15, -73, 85, -16, 27, -122, 7, -2, 70, -37, 50, -22, 92, 64, -85, 83, -99, -17, 117, -91, 63, 92, -33, 14, -54, 5, -39, -72, -29, -88, -52, -99, -111, 3, 69, 7, -60, -38, 45, -1, -54, 17, 51, 82, -56, 0, 16, 91, 31, 30, 91, 44, 84, -96, 95, 117, -28, -63, -66, 19, -88, -9, 57, 76, -99, -70, 123, -39, -125, 79, -86, -15, 84, 19, 43, -6, 126, 68, -5, 111, 11, 34, -55, 102, -77, -51, 69, 31, -90, -35, -115, 35, -13, 55, -21, -22, -111, -56, -98, 119, 41, 51, 115, 111, 56, -79, 1, -93, 8, -55, 112, -108, 111, -6, 23, 49, 20, -95, 30, 127, -73, 77, -59, 112, -127, 109, -78, -94, -52, 59, 46, -39, -71, 9, 73, 110, -100, 14, -109, 14, 70, 56, 88, -9, -125, 32, 53, -111, 27, 23, 115, 67, -31, 3, -118, -68, -33, 84, 22, 85, -42, -66, -27, 5, -12, -60, 22, 74, 40, 107, 76, -112, -1, -17, 60, -119, 80, 124, 1, 16, -53, -120, 108, 18, 69, 77, -99, -62, -49, -63, 23, -9, -123, 121, -81, 67, 75, -20, 4, -128, 118, 14, 19, 53, -128, 4, -19, -118, -117, -31, 116, 11, 75, -65, -126, 12, -5, -98, 56, 72, -68, 66, -126, 19, 42, 22, 119, 73, -21, -53, 2, 32, -90, 59, -82, -30, 59, 2, 3, 1, 0, 1, -93, 61, 48, 59, 48, 26, 6, 3, 85, 29, 17, 4, 19, 48, 17, -126, 15, 115, 111, 102, 116, 108, 105, 115, 116, 119, 101, 98, 46, 99, 111, 109, 48, 29, 6, 3, 85, 29, 14, 4, 22, 4, 20, 44, -128, 26, 55, -116, -86, -119, -107, -37, 127, 45, -2, -63, -89, -49, 34, 23, -116, -123, 73, 48, 13, 6, 9, 42, -122, 72, -122, -9, 13, 1, 1, 11, 5, 0, 3, -126, 1, 1, 0, -109, 1, 118, 34, 109, -15, -74, -4, 92, -61, -106, 88, 108, 53, -74, -43, -113, 118, -51, 14, -112, 28, 17, 11, -114, 44, -43, 126, 38, 115, 34, 56, 62, -41, -13, 18, 14, -19, -78, 60, 126, -55, -48, 57, -103, 91, 85, 94, 27, -120, 2, 124, -3, -70, -92, -77, -20, -109, 31, 48, 31, 67, 53, 42, 4, -67, -6, -122, 37, 57, -122, -86, -68, 106, -19, 93, -5, 15, 17, -118, -18, 52, 42, -51, 65, 24, 108, 57, -4, 8, 66, 51, 106, -121, 39, 55, 2, 103, 107, -29, -112, 81, 115, -30, -121, -63, 54, 111, 39, 35, -52, 37, 0, -7, -96, -12, 49, -114, -91, -52, 42, 117, -85, 27, -28, 114, -43, -96, -56, 37, 63, -122, 54, 49, 6, -79, 100, -37, -60, -92, -23, 61, 13, -125, -31, -116, 63, -67, -5, -71, -41, -11, -13, 100, -106, 37, -120, 14, 106, 19, 104, 17, 45, -86, -25, 61, 12, 21, -32, 39, 9, 16, -2, 106, 103, 58, -45, -122, -107, -7, 80, -108, -109, 76, -38, -10, 59, 57, -40, -54, -23, -110, 118, -37, 38, 6, 81, -28, 118, 73, 90, -82, 43, -115, 24, -10, -89, 34, 43, -3, -37, 47, 67, -115, -127, 39, 37, -33, 34, -63, -33, -90, -16, 104, 115, 122, 99, -77, -79, -112, -46, -34, 52, -31, 75, -43, -6, 123, 121, -116, 119, -82, -6, 97, -119, 93, -40, -79, 28, -30, 52, -40, 29, -64, -84, 97};

    /**
     * Starts with a 10000 ms connect timeout. username and password stay null until set, so a
     * request sent earlier encodes the text "null:null".
     */
    public ApiClient(Context context) {
        this.context = context;
        setTimeout(10000);
        // A certificate file (DER or PEM) named by this property replaces the embedded one.
        String certFile = System.getProperty("shoppinglist.server.cert");
        if (certFile != null) {
            try {
                // If the read throws, the assignment never happens and the embedded bytes stay in
                // use.
                caCertificate = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(certFile));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the charset that decodes a response. A null or empty type gives the platform default.
     * For "text/html; charset=iso-8859-1" the split gives ["text/html", " charset=iso-8859-1"];
     * index 1 is found, uppercased, stripped and trimmed to "ISO-8859-1".
     */
    private String parseCharset(String contentType){
        if (contentType == null || contentType.equalsIgnoreCase("")){
            return Charset.defaultCharset().name();
        }
        if (contentType.toUpperCase().contains("CHARSET=")) {
            String [] splContentType = contentType.split(";");
            int i_charset = indexOfCharset(splContentType);
            if (i_charset > 0) {
                return splContentType[i_charset].toUpperCase().replaceAll("CHARSET=","").trim();
            }
        }
        // Fallback when no usable charset parameter is found.
        return "UTF-8";
    }

    /**
     * Returns the first element containing "CHARSET=" in any case, or -1 if none does.
     */
    private int indexOfCharset(String[] vetor){
        for (int i=0;i<vetor.length;i++){
            if (vetor[i].toUpperCase().contains("CHARSET=")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Also counts a network that is still connecting, unlike isConnected, which needs a finished
     * connection.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * The empty content type makes parseCharset choose the platform default charset.
     */
    private void readResponse(InputStream responseInputStream){
        readStream(responseInputStream,"");
    }

    private void readStream(InputStream responseInputStream,String contentType){
        BufferedReader bufferedReader = null;
        try {
            String charset = parseCharset(contentType);
            // An unknown charset name throws UnsupportedEncodingException here, before body is
            // reset, so body keeps its old value.
            bufferedReader = new BufferedReader(new InputStreamReader(responseInputStream, charset));
            body = "";
            String line;

            // readLine strips line terminators, so the lines are joined with no separators between
            // them.
            while ((line = bufferedReader.readLine()) != null) {
                body += line;
            }
        }catch(IOException ioexception){
            ioexception.printStackTrace();
        }finally {
            try{
                if(bufferedReader != null){
                    bufferedReader.close();
                }
            }
            catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs an authenticated GET and returns the HTTP status code. The response text can be
     * read with getBody only when the code is 200. Every exception from parsing the certificate,
     * setting up TLS or doing I/O reaches the caller.
     */
    public int sendGet(String address) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        //è criado um objeto certificatefactory
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        //gera o certificado
        InputStream is = new ByteArrayInputStream(caCertificate);
        Certificate certificate = certificateFactory.generateCertificate(is);
        is.close();
        //cria-se um terminal de leitura de certificado
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with null creates an empty keystore, so the "ca" entry is the only certificate
        // trusted.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", certificate);
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm);
        trustManagerFactory.init(keyStore);
        //cria-se um objeto context para autenticação via TLS
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null SecureRandom lets the
        // provider choose its default.
        context.init(null, trustManagerFactory.getTrustManagers(), null);
        //Cria-se uma string com os dados de autenticação codificados em base 64,
        //para ser usada no Authorization Header
        String basicAuth = new String(Base64.encode((getUsername() + ":" + getPassword()).getBytes(),10));
        //cria-se a url e estabelece a conexão
        URL url = new URL(address);
        // The cast requires an https URL; an http address would fail here with ClassCastException.
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setConnectTimeout(getTimeout());
        conn.setSSLSocketFactory(context.getSocketFactory());
        //Define-se o Request Method
        conn.setRequestMethod("GET");
        //Define-se o Accept que o cliente espera receber como resposta
        conn.setRequestProperty("Accept","application/json");
        //Define-se o Authorization Header
        conn.setRequestProperty ("Authorization", "Basic " + basicAuth);
        // This call sends the request and blocks until the status line arrives.
        int responseCode = conn.getResponseCode();
        try {
            if(responseCode == HttpsURLConnection.HTTP_OK){
                readResponse(conn.getInputStream());
            }
        } finally {
            conn.disconnect();
        }
        return responseCode;
    }

    /**
     * Sends jsonContent as the body of an authenticated POST and returns the HTTP status code.
     * Body handling and the exceptions it throws are the same as in sendGet.
     */
    public int sendPost(String address, String jsonContent) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        //è criado um objeto certificatefactory
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        //gera o certificado
        InputStream is = new ByteArrayInputStream(caCertificate);
        Certificate certificate = certificateFactory.generateCertificate(is);
        is.close();
        //cria-se um terminal de leitura de certificado
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", certificate);
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm);
        trustManagerFactory.init(keyStore);
        //cria-se um objeto context para autenticação via TLS
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustManagerFactory.getTrustManagers(), null);
        //Cria-se uma string com os dados de autenticação codificados em base 64,
        //para ser usada no Authorization Header
        String basicAuth = new String(Base64.encode((getUsername() + ":" + getPassword()).getBytes(),10));
        //cria-se a url e estabelece a conexão
        URL url = new URL(address);
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setConnectTimeout(getTimeout());
        conn.setSSLSocketFactory(context.getSocketFactory());
        // Must be set before getOutputStream; otherwise the connection refuses to provide a stream
        // for writing.
        conn.setDoOutput(true);
        //Define-se o Request Method
        conn.setRequestMethod("POST");
        //Define-se o Content-type do body a ser enviado ao servidor
        conn.setRequestProperty("Content-type","application/json");
        //Define-se o Authorization Header
        conn.setRequestProperty ("Authorization", "Basic " + basicAuth);
        // The length is counted in default-charset bytes, and PrintWriter(OutputStream) also
        // encodes with the default charset, so the declared length matches what is written even
        // for multi-byte characters.
        conn.setFixedLengthStreamingMode(jsonContent.getBytes().length);
        //O body é escrito na HttpConnection utilizando um PrintWriter
        PrintWriter out = new PrintWriter(conn.getOutputStream());
        out.print(jsonContent);
        // Closing flushes the buffered writer; without it the fixed-length body would be
        // incomplete.
        out.close();
        int responseCode = conn.getResponseCode();
        try {
            if(responseCode == HttpsURLConnection.HTTP_OK){
                readResponse(conn.getInputStream());
            }
        } finally {
            conn.disconnect();
        }
        return responseCode;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getBody() {
        return body;
    }

    /**
     * Fetches url with no custom trust and no authentication. Text of a 200 response goes into
     * body, decoded with the charset from the Content-Type header. Any exception is printed and
     * turned into a -1 result.
     */
    public int downloadStream(String url){
        int responseCode = -1;
        URL fileUrl;
        HttpURLConnection urlConnection = null;
        try {
            fileUrl = new URL(url);
            urlConnection = (HttpURLConnection) fileUrl.openConnection();
            // Reading the content type already connects, so the response code that follows comes
            // from the same exchange.
            String contentType = urlConnection.getContentType();
            responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                readStream(inputStream,contentType);
            }
        }catch (Exception e) {
            e.printStackTrace();
            responseCode = -1;
        }finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return responseCode;
    }

    /**
     * Calls sendGet up to three times and returns its code, or -1 if every attempt threw. Only TLS
     * errors lead to another attempt, with JsonUtils.sleep(1000) called first; attempts 1 and 2
     * may retry, and a failure on attempt 3 ends the loop.
     */
    public int sendGetWithRetry(String address) {
        int responseCode = -1;
        boolean ok = true;
        int numeroTentativas = 0;
        while (ok) {
            numeroTentativas++;
            ok = false;
            try {
                responseCode = sendGet(address);
            } catch (InterruptedIOException iioe){
                iioe.printStackTrace();
            } catch (SSLHandshakeException shse){
                shse.printStackTrace();
                if (numeroTentativas < 3) {
                    ok = true;
                    JsonUtils.sleep(1000);
                }
            } catch (SSLException ssle){
                ssle.printStackTrace();
                if (numeroTentativas < 3) {
                    ok = true;
                    JsonUtils.sleep(1000);
                }
            } catch (MalformedURLException mue) {
                mue.printStackTrace();
            } catch (CertificateException ce) {
                ce.printStackTrace();
            } catch (NoSuchAlgorithmException nsae) {
                nsae.printStackTrace();
            } catch (KeyStoreException kse) {
                kse.printStackTrace();
            } catch (KeyManagementException kme) {
                kme.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return responseCode;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Requires the Context from the constructor; reports true only for a network that is already
     * connected.
     */
    public boolean isConnected(){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Same retry rules as sendGetWithRetry, applied to sendPost with the same body on every
     * attempt.
     */
    public int sendPostWithRetry(String address,String jsonContent){
        int responseCode = -1;
        boolean ok = true;
        int numeroTentativas = 0;
        while (ok) {
            numeroTentativas++;
            ok = false;
            try {
                responseCode = sendPost(address,jsonContent);
            }catch (InterruptedIOException iioe){
                iioe.printStackTrace();
            } catch (SSLHandshakeException shse){
                shse.printStackTrace();
                if (numeroTentativas < 3) {
                    ok = true;
                    JsonUtils.sleep(1000);
                }
            } catch (SSLException ssle){
                ssle.printStackTrace();
                if (numeroTentativas < 3) {
                    ok = true;
                    JsonUtils.sleep(1000);
                }
            } catch (MalformedURLException mue) {
                mue.printStackTrace();
            } catch (CertificateException ce) {
                ce.printStackTrace();
            } catch (NoSuchAlgorithmException nsae) {
                nsae.printStackTrace();
            } catch (KeyStoreException kse) {
                kse.printStackTrace();
            } catch (KeyManagementException kme) {
                kme.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return responseCode;
    }

    /**
     * Takes effect on the next sendGet or sendPost; downloadStream does not use it.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
