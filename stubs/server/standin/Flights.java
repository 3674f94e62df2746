// Stand-in for the flight-info XML feed (fvxml.exe, the provider's FlightInfoWebServiceUrl): finds
// the data file's flights by airline and number (ACID), airport (ARRAP/DEPAP) and day (ARRDATE/
// DEPDATE, yyyyMMdd) and answers them in the XML that FlightInfo parses.
package standin;

import java.util.Map;

final class Flights {
	private Flights() {}

	static String answer(Map<String, String> query) {
		String sAcid = query.getOrDefault("ACID", "").trim();
		boolean blArrival = query.containsKey("ARRAP") || query.containsKey("ARRDATE");
		String sAirport = query.getOrDefault(blArrival ? "ARRAP" : "DEPAP", "").trim();
		String sDay = query.getOrDefault(blArrival ? "ARRDATE" : "DEPDATE", "").trim();
		Xml.El root = new Xml.El("FlightViewResults");
		Map<String, String> found = null;
		synchronized (Data.class) {
			for (Map<String, String> f : Data.all("flight")) {
				if (!(f.get("AirlineCode") + f.get("FlightNumber")).equalsIgnoreCase(sAcid)) continue;
				if (!sAirport.isEmpty() && !sAirport.equalsIgnoreCase(f.get(blArrival ? "ArrAirport" : "DepAirport"))) continue;
				if (!sDay.isEmpty() && !sDay.equals(f.get("Date").replace("-", "").substring(0, 8))) continue;
				found = f;
				break;
			}
			if (found == null) {
				Xml.El result = root.kid("Result");
				result.kid("ResultStatus").kid("Error");
				result.add("ResultCode", "2").add("ResultMessage", "No flights found for " + sAcid + ".");
				return xml(root);
			}
			Xml.El result = root.kid("Result");
			result.kid("ResultStatus").kid("OK");
			result.add("ResultCode", "0").add("ResultMessage", "");
			Xml.El flight = root.kid("Flight");
			Xml.El id = flight.kid("FlightId");
			id.kid("CommercialAirline").add("AirlineCode", found.get("AirlineCode")).add("AirlineName", found.get("AirlineName"));
			id.add("FlightNumber", found.get("FlightNumber"));
			flight.add("AircraftType", found.get("AircraftType"));
			flight.kid("FlightStatus").kid(found.get("Status"));
			flight.add(end(found, "Departure", "Dep"));
			flight.add(end(found, "Arrival", "Arr"));
		}
		return xml(root);
	}

	static Xml.El end(Map<String, String> f, String sName, String sPrefix) {
		Xml.El e = new Xml.El(sName);
		Map<String, String> airport = Data.one("airport", "airportCodeIATA", f.get(sPrefix + "Airport"));
		Xml.El a = e.kid("Airport").add("AirportCode", f.get(sPrefix + "Airport"));
		if (airport != null) a.add("AirportName", airport.get("airportName")).add("CityName", airport.get("city"))
				.add("StateId", airport.get("stateCode")).add("CountryId", airport.get("countryCodeISO"));
		Xml.El scheduled = e.kid("DateTime");
		scheduled.kid("Scheduled");
		scheduled.kid("Local");
		scheduled.kid("GateTime");
		scheduled.add("Date", f.get("Date").substring(0, 10)).add("Time", f.get(sPrefix + "Time"));
		if (f.containsKey(sPrefix + "Estimated")) {
			Xml.El estimated = e.kid("DateTime");
			estimated.kid("Estimated");
			estimated.kid("Local");
			estimated.add("Date", f.get("Date").substring(0, 10)).add("Time", f.get(sPrefix + "Estimated"));
		}
		return e.add("Terminal", f.getOrDefault(sPrefix + "Terminal", "")).add("Gate", f.getOrDefault(sPrefix + "Gate", ""))
				.add("Baggage", f.getOrDefault(sPrefix + "Baggage", ""));
	}

	static String xml(Xml.El root) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		root.write(sb);
		return sb.toString();
	}
}
