// Stand-in for ksoap2's HttpTransportSE: POSTs the envelope's request to the URL with
// java.net.HttpURLConnection and parses the answer into the envelope.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

	private final String url;
	private final int timeout;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	/** timeout: connect and read timeout in milliseconds. */
	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/** Sends envelope.bodyOut and sets envelope.bodyIn; an HTTP status other than 200 (or 500 with a
	 * SOAP Fault, thrown as SoapFault) throws an IOException. */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		XmlSerializer writer = XmlPullParserFactory.newInstance().newSerializer();
		writer.setOutput(bos, "UTF-8");
		envelope.write(writer);
		byte[] abRequest = bos.toByteArray();

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(abRequest.length);
			// This stub always sends text/xml with a SOAPAction header, whereas ksoap2 sends
			// application/soap+xml without SOAPAction for SOAP 1.2 envelopes.
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", soapAction);
			OutputStream os = connection.getOutputStream();
			os.write(abRequest);
			os.close();

			int iStatus = connection.getResponseCode();
			InputStream in = iStatus == 200 ? connection.getInputStream() : iStatus == 500 ? connection.getErrorStream() : null;
			if (in == null) throw new IOException("HTTP request failed, HTTP status: " + iStatus);
			try {
				envelope.parse(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
