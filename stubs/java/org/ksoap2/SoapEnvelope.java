// Stand-in for ksoap2's org.ksoap2.SoapEnvelope: the SOAP version constant, the namespaces of the
// envelope and the request/answer bodies. Only SOAP 1.1 (VER11) is written.
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public String env = "http://schemas.xmlsoap.org/soap/envelope/";
	public String xsd = "http://www.w3.org/2001/XMLSchema";
	public String xsi = "http://www.w3.org/2001/XMLSchema-instance";

	/** The request: a SoapObject named after the method, in the service namespace. */
	public Object bodyOut;
	/** The answer: the first element of the answer's Body, e.g. the XResponse SoapObject. */
	public Object bodyIn;

	/**
	 * The version is ignored; ksoap2 keeps it in a field.
	 */
	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
