// Stand-in for the Google web APIs at maps.googleapis.com / maps.google.com: geocode (address to
// coordinates and back), place autocomplete and details, distance matrix and directions, computed
// from the data file's places: lookups by name or prefix, great-circle distances, durations at a set
// speed, and a straight route through the two points.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Google {
	private Google() {}

	static String answer(String sPath, Map<String, String> query) {
		synchronized (Data.class) {
			if (sPath.endsWith("/geocode/json")) {
				List<Map<String, String>> list = new ArrayList<>();
				if (query.containsKey("latlng")) {
					double[] ll = point(query.get("latlng"));
					// A latlng query gives at most one result, the single nearest place however
					// far away it is, whereas Google's reverse geocoding can return several
					// results at different levels such as street address and locality.
					if (ll != null) list.add(nearest(ll));
				} else {
					// An address gives at most one result, the place with the most shared words,
					// whereas Google's geocoding can return several candidates.
					Map<String, String> p = find(query.getOrDefault("address", ""));
					if (p != null) list.add(p);
				}
				StringBuilder sb = new StringBuilder();
				for (Map<String, String> p : list) sb.append(sb.length() > 0 ? "," : "").append(place(p));
				return "{\"status\":\"" + (list.isEmpty() ? "ZERO_RESULTS" : "OK") + "\",\"results\":[" + sb + "]}";
			}
			if (sPath.endsWith("/place/autocomplete/json")) {
				String sInput = norm(query.getOrDefault("input", ""));
				StringBuilder sb = new StringBuilder();
				// Every matching place becomes a prediction here, whereas Google's autocomplete
				// returns at most five.
				for (Map<String, String> p : Data.all("place")) {
					if (sInput.isEmpty() || !(norm(p.get("Name")).startsWith(sInput) || norm(address(p)).startsWith(sInput)
							|| norm(p.get("Name") + " " + address(p)).contains(sInput))) continue;
					sb.append(sb.length() > 0 ? "," : "").append("{\"description\":").append(str(p.get("Name") + ", " + address(p)))
							.append(",\"place_id\":").append(str(p.get("PlaceId"))).append(",\"types\":[\"establishment\"]}");
				}
				return "{\"status\":\"" + (sb.length() == 0 ? "ZERO_RESULTS" : "OK") + "\",\"predictions\":[" + sb + "]}";
			}
			if (sPath.endsWith("/place/details/json")) {
				Map<String, String> p = Data.one("place", "PlaceId", query.getOrDefault("placeid", query.getOrDefault("place_id", "")));
				return p == null ? "{\"status\":\"NOT_FOUND\"}" : "{\"status\":\"OK\",\"result\":" + place(p) + "}";
			}
			if (sPath.endsWith("/distancematrix/json")) {
				String[] asFrom = query.getOrDefault("origins", "").split("\\|");
				String[] asTo = query.getOrDefault("destinations", "").split("\\|");
				// origin_addresses and destination_addresses always stay empty here, whereas
				// Google fills them with the resolved addresses.
				StringBuilder sb = new StringBuilder("{\"status\":\"OK\",\"origin_addresses\":[],\"destination_addresses\":[],\"rows\":[");
				for (int i = 0; i < asFrom.length; i++) {
					sb.append(i > 0 ? "," : "").append("{\"elements\":[");
					for (int j = 0; j < asTo.length; j++) {
						double[] a = locate(asFrom[i]);
						double[] b = locate(asTo[j]);
						sb.append(j > 0 ? "," : "");
						if (a == null || b == null) {
							sb.append("{\"status\":\"NOT_FOUND\"}");
							continue;
						}
						long lMeters = meters(a, b);
						// duration_in_traffic is always sent and always equals duration here,
						// whereas Google gives it only for driving requests that set a departure
						// time.
						sb.append("{\"status\":\"OK\",\"distance\":").append(distance(lMeters)).append(",\"duration\":")
								.append(duration(seconds(lMeters))).append(",\"duration_in_traffic\":").append(duration(seconds(lMeters))).append('}');
					}
					sb.append("]}");
				}
				return sb.append("]}").toString();
			}
			if (sPath.endsWith("/directions/json")) {
				double[] a = locate(query.getOrDefault("origin", ""));
				double[] b = locate(query.getOrDefault("destination", ""));
				if (a == null || b == null) return "{\"status\":\"NOT_FOUND\",\"routes\":[],\"geocoded_waypoints\":[]}";
				// The route is one straight leg of a single step, timed at the data file's fixed
				// speed, whereas Google's directions follow roads and give turn-by-turn steps.
				long lMeters = meters(a, b);
				String sLine = "{\"points\":" + str(polyline(a, b)) + "}";
				String sLeg = "{\"distance\":" + distance(lMeters) + ",\"duration\":" + duration(seconds(lMeters))
						+ ",\"start_address\":" + str(query.get("origin")) + ",\"end_address\":" + str(query.get("destination"))
						+ ",\"start_location\":" + latLng(a) + ",\"end_location\":" + latLng(b)
						+ ",\"steps\":[{\"distance\":" + distance(lMeters) + ",\"duration\":" + duration(seconds(lMeters))
						+ ",\"start_location\":" + latLng(a) + ",\"end_location\":" + latLng(b)
						+ ",\"html_instructions\":\"Drive to destination\",\"polyline\":" + sLine + ",\"travel_mode\":\"DRIVING\"}]}";
				return "{\"status\":\"OK\",\"geocoded_waypoints\":[],\"routes\":[{\"summary\":\"Direct\",\"legs\":[" + sLeg
						+ "],\"overview_polyline\":" + sLine + ",\"bounds\":{\"northeast\":" + latLng(new double[] { Math.max(a[0], b[0]), Math.max(a[1], b[1]) })
						+ ",\"southwest\":" + latLng(new double[] { Math.min(a[0], b[0]), Math.min(a[1], b[1]) })
						+ "},\"copyrights\":\"\",\"warnings\":[],\"waypoint_order\":[]}]}";
			}
			return "{\"status\":\"INVALID_REQUEST\"}";
		}
	}

	static String address(Map<String, String> p) {
		return (p.get("StreetNo") + " " + p.get("StreetName")).trim() + ", " + p.get("City") + ", " + p.get("State") + " " + p.get("Zip") + ", " + p.get("Country");
	}

	static String norm(String s) {
		return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
	}

	/** The place best matching the address text: most shared words, at least half of the text's. */
	static Map<String, String> find(String sText) {
		String[] asWords = norm(sText).split(" ");
		Map<String, String> best = null;
		int iBest = 0;
		for (Map<String, String> p : Data.all("place")) {
			String sPlace = " " + norm(p.get("Name") + " " + address(p)) + " ";
			int iScore = 0;
			for (String w : asWords) if (!w.isEmpty() && sPlace.contains(" " + w + " ")) iScore++;
			if (iScore > iBest) {
				iBest = iScore;
				best = p;
			}
		}
		return iBest * 2 >= asWords.length ? best : null;
	}

	static double[] point(String s) {
		String[] as = s.split(",");
		try {
			return as.length == 2 ? new double[] { Double.parseDouble(as[0].trim()), Double.parseDouble(as[1].trim()) } : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** "lat,lng", "place_id:..." or an address. */
	static double[] locate(String s) {
		double[] ll = point(s);
		if (ll != null) return ll;
		Map<String, String> p = s.startsWith("place_id:") ? Data.one("place", "PlaceId", s.substring(9)) : find(s);
		return p == null ? null : new double[] { Double.parseDouble(p.get("Lat")), Double.parseDouble(p.get("Lng")) };
	}

	static Map<String, String> nearest(double[] ll) {
		Map<String, String> best = null;
		long lBest = Long.MAX_VALUE;
		for (Map<String, String> p : Data.all("place")) {
			long l = meters(ll, new double[] { Double.parseDouble(p.get("Lat")), Double.parseDouble(p.get("Lng")) });
			if (l < lBest) {
				lBest = l;
				best = p;
			}
		}
		return best;
	}

	static long meters(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)));
	}

	/** Seconds at the data file's speed (km/h). */
	static long seconds(long lMeters) {
		double dKmh = Double.parseDouble(Data.one("google").get("SpeedKmh"));
		return Math.round(lMeters / (dKmh / 3.6));
	}

	static String distance(long lMeters) {
		return String.format(Locale.US, "{\"text\":\"%.1f mi\",\"value\":%d}", lMeters / 1609.344, lMeters);
	}

	static String duration(long lSeconds) {
		return "{\"text\":\"" + Math.max(1, Math.round(lSeconds / 60.0)) + " mins\",\"value\":" + lSeconds + "}";
	}

	static String latLng(double[] ll) {
		return "{\"lat\":" + ll[0] + ",\"lng\":" + ll[1] + "}";
	}

	static String place(Map<String, String> p) {
		String sComponents = component(p.get("StreetNo"), p.get("StreetNo"), "street_number")
				+ "," + component(p.get("StreetName"), p.get("StreetName"), "route")
				+ "," + component(p.get("City"), p.get("City"), "locality\",\"political")
				+ "," + component(p.get("StateName"), p.get("State"), "administrative_area_level_1\",\"political")
				+ "," + component(p.get("Country"), p.get("Country"), "country\",\"political")
				+ "," + component(p.get("Zip"), p.get("Zip"), "postal_code");
		return "{\"name\":" + str(p.get("Name")) + ",\"place_id\":" + str(p.get("PlaceId")) + ",\"formatted_address\":" + str(address(p))
				+ ",\"address_components\":[" + sComponents + "],\"geometry\":{\"location\":"
				+ latLng(new double[] { Double.parseDouble(p.get("Lat")), Double.parseDouble(p.get("Lng")) })
				+ ",\"location_type\":\"ROOFTOP\"},\"types\":[\"" + p.getOrDefault("Type", "street_address") + "\"]}";
	}

	static String component(String sLong, String sShort, String sType) {
		return "{\"long_name\":" + str(sLong) + ",\"short_name\":" + str(sShort) + ",\"types\":[\"" + sType + "\"]}";
	}

	static String str(String s) {
		if (s == null) s = "";
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** Google's encoded polyline of the straight line a-b. */
	static String polyline(double[] a, double[] b) {
		StringBuilder sb = new StringBuilder();
		long lLat = 0, lLng = 0;
		for (double[] p : new double[][] { a, b }) {
			long lNextLat = Math.round(p[0] * 1e5), lNextLng = Math.round(p[1] * 1e5);
			encode(lNextLat - lLat, sb);
			encode(lNextLng - lLng, sb);
			lLat = lNextLat;
			lLng = lNextLng;
		}
		return sb.toString();
	}

	static void encode(long l, StringBuilder sb) {
		l = l < 0 ? ~(l << 1) : l << 1;
		while (l >= 0x20) {
			sb.append((char) ((0x20 | (l & 0x1f)) + 63));
			l >>= 5;
		}
		sb.append((char) (l + 63));
	}
}
