// Stand-in for the dispatch/directory SOAP servers and the flight feed: a small element tree,
// the request parser (by local names, whatever namespace) and the SOAP answer writer.
package standin;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Xml {
	private Xml() {}

	/** An element: a name, a text (leaf) or children. */
	static final class El {
		final String name;
		String ns = "";
		String text;
		/** Written as xsi:nil (a null value), e.g. a time not yet set. */
		boolean nil;
		final List<El> kids = new ArrayList<>();

		El(String name) {
			this.name = name;
		}

		El(String name, Object text) {
			this.name = name;
			this.text = text == null ? null : String.valueOf(text);
		}

		/** Adds a leaf, returns this. */
		El add(String sName, Object value) {
			kids.add(new El(sName, value));
			return this;
		}

		/** Adds a leaf, or a nil element when the value is empty. */
		El addOrNil(String sName, String sValue) {
			El e = new El(sName, sValue == null || sValue.isEmpty() ? null : sValue);
			e.nil = e.text == null;
			kids.add(e);
			return this;
		}

		/** Adds a child element, returns it. */
		El kid(String sName) {
			El e = new El(sName);
			kids.add(e);
			return e;
		}

		El add(El e) {
			if (e != null) kids.add(e);
			return this;
		}

		/** Adds a record's fields: "A.B=x" becomes <A><B>x</B></A>; keys starting with "_" stay out. */
		El rec(Map<String, String> rec) {
			for (Map.Entry<String, String> f : rec.entrySet()) {
				if (f.getKey().startsWith("_")) continue;
				El e = this;
				String[] as = f.getKey().split("\\.");
				for (int i = 0; i < as.length - 1; i++) {
					El found = null;
					for (El k : e.kids) if (k.name.equals(as[i]) && k.text == null) found = k;
					e = found != null ? found : e.kid(as[i]);
				}
				e.add(as[as.length - 1], f.getValue());
			}
			return this;
		}

		/** The same content under another name. */
		El named(String sName) {
			El e = new El(sName, text);
			e.kids.addAll(kids);
			return e;
		}

		/** First descendant (or this) with the local name, or null. */
		El find(String sName) {
			if (name.equals(sName)) return this;
			for (El k : kids) {
				El e = k.find(sName);
				if (e != null) return e;
			}
			return null;
		}

		/** Text of the first descendant with the name, "" when absent. */
		String q(String sName) {
			El e = find(sName);
			return e == null || e.text == null ? "" : e.text.trim();
		}

		int qi(String sName) {
			try {
				return Integer.parseInt(q(sName));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		void write(StringBuilder sb) {
			sb.append('<').append(name);
			if (!ns.isEmpty()) sb.append(" xmlns=\"").append(esc(ns)).append('"');
			if (nil) sb.append(" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" i:nil=\"true\"");
			if (text == null && kids.isEmpty()) {
				sb.append("/>");
				return;
			}
			sb.append('>');
			if (text != null) sb.append(esc(text));
			for (El k : kids) k.write(sb);
			sb.append("</").append(name).append('>');
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The first element of the SOAP Body, as a tree of local names. */
	static El parseBody(byte[] ab) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(ab)).getDocumentElement();
		Element body = firstChild(root, "Body");
		Element method = body == null ? null : firstChild(body, null);
		if (method == null) throw new IllegalArgumentException("no SOAP body");
		return convert(method);
	}

	private static Element firstChild(Element parent, String sName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (sName == null || sName.equals(local(n)))) return (Element) n;
		}
		return null;
	}

	private static String local(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	private static El convert(Element el) {
		El e = new El(local(el));
		e.ns = el.getNamespaceURI() == null ? "" : el.getNamespaceURI();
		boolean blKids = false;
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				e.kids.add(convert((Element) n));
				blKids = true;
			}
		}
		if (!blKids && !"true".equals(el.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))) {
			e.text = el.getTextContent();
		}
		return e;
	}

	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
			+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
	private static final String TAIL = "</soap:Body></soap:Envelope>";

	/** <XResponse xmlns=ns><XResult>...</XResult></XResponse> for the request's method X. */
	static String envelope(El request, El result) {
		El response = new El(request.name + "Response");
		response.ns = request.ns;
		El r = new El(request.name + "Result");
		r.kids.addAll(result.kids);
		r.text = result.text;
		response.add(r);
		StringBuilder sb = new StringBuilder(HEAD);
		response.write(sb);
		return sb.append(TAIL).toString();
	}

	static String fault(String sMessage) {
		return HEAD + "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(sMessage)
				+ "</faultstring></soap:Fault>" + TAIL;
	}

	/** A result element with ResultCode / ResultDescription (999 = success). */
	static El result(int iCode, String sDescription) {
		return new El("Result").add("ResultCode", iCode).add("ResultDescription", sDescription);
	}

	static El ok() {
		return result(999, "Success");
	}
}
